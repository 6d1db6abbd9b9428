/*
 * Reads float settings from a string resource or from text in the key-value table and parses them
 * with Float.valueOf. Each result is labelled with its source, and the passed default is returned
 * whenever the text is absent, empty or unparsable.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selbero.azimov.model.KeyValueTable;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.LogUtils;

public class FloatSettings implements SettingReader<Float> {
    private final Context context;
    private final KeyValueTable settings;

    public FloatSettings(Context context, KeyValueTable settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    synchronized public SettingReader.SettingResult<Float> getFromResource(@NonNull String key, Float param) {

        boolean foundResult = false;

        int resId = ResourceUtils.getResourceId("string", key);

        // A positive id only means the resource exists; found is set only after the text parses.
        if (resId > 0) {
            String v = context.getResources().getString(resId);

            if (!TextUtils.isEmpty(v)) {
                try {
                    // Parsing rounds to the nearest float, so "0.1" becomes the float closest to
                    // 0.1 rather than that exact decimal.
                    param = Float.valueOf(v);
                    foundResult = true;
                } catch (NumberFormatException e) {
                    // Not a number; keep the default
                }
            }
        }

        return new SettingReader.SettingResult<>(key, "resource", param, foundResult);
    }

    @Override
    synchronized public SettingReader.SettingResult<Float> getFromDatabase(@NonNull String key, Float param) {

        boolean foundResult = false;

        if(settings != null && settings.isOpen()) {
            try {

                String v = settings.getValue(key);

                if (!TextUtils.isEmpty(v)) {
                    // The exception skips the next line, so text such as "1,5" reports not found
                    // and keeps the default.
                    param = Float.valueOf(v);
                    foundResult = true;
                }

            } catch (NumberFormatException ignored) {
                // Not a number; keep the default

            } catch (KeyValueTable.KeyValueException e) {
                // A table error is logged, and the default comes back marked not found.
                LogUtils.logError2("FloatSettings", e.getMessage());

            }
        }

        return new SettingReader.SettingResult<>(key, "database", param, foundResult);
    }
}
