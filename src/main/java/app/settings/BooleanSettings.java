/*
 * Reads boolean settings either from an Android bool resource or from text in the key-value table.
 * Each lookup returns a SettingResult labelled with its source, and the caller's value is passed
 * back unchanged when nothing usable is found.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selbero.azimov.model.KeyValueTable;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.LogUtils;

public class BooleanSettings implements SettingReader<Boolean> {
    /**
     * Tokens are matched case-insensitively, so "TRUE" and "Yes" both count; any other text, such
     * as "on" or "2", matches neither list.
     */
    private static final String[] trueValues = {"1", "true", "yes"};
    private static final String[] falseValues = {"0", "false", "no"};

    private final Context context;
    private final KeyValueTable settings;

    public BooleanSettings (Context context, KeyValueTable settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    synchronized public SettingReader.SettingResult<Boolean> getFromResource(@NonNull String key, Boolean result) {

        boolean foundResult = false;

        int resId = ResourceUtils.getResourceId("bool", key);

        // Only a positive resource id is treated as found; otherwise the given default comes back
        // with found set to false.
        if (resId > 0) {
            result = context.getResources().getBoolean(resId);
            foundResult = true;
        }

        return new SettingReader.SettingResult<>(key, "resource", result, foundResult);
    }

    @Override
    synchronized public SettingReader.SettingResult<Boolean> getFromDatabase(@NonNull String key, Boolean result) {

        boolean foundResult = false;

        if (settings != null && settings.isOpen()) {

            try {

                String v = settings.getValue(key);

                // A null or empty stored value is reported as not found rather than as false.
                if (!TextUtils.isEmpty(v)) {

                    for (String trueValue : trueValues) {
                        if (v.equalsIgnoreCase(trueValue)) {
                            result = true;
                            foundResult = true;
                            break;
                        }
                    }

                    // Reached only when no true token matched; if no false token matches either,
                    // the default is kept and found stays false.
                    if (!foundResult) {
                        // If no true value found then check false values
                        for (String falseValue : falseValues) {
                            if (v.equalsIgnoreCase(falseValue)) {
                                result = false;
                                foundResult = true;
                                break;
                            }
                        }
                    }
                }

            } catch (KeyValueTable.KeyValueException e) {
                // A table error is logged and the lookup reports not found with the default value.
                LogUtils.logError2("BooleanSettings", e.getMessage());
            }
        }

        return new SettingReader.SettingResult<>(key, "database", result, foundResult);
    }
}
