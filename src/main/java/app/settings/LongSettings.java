/*
 * Reads long settings from a string resource or from text in the key-value table and parses them
 * with Long.valueOf. Results carry their source label, and the caller's default is returned when
 * the text is missing, empty or not a valid long.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selbero.azimov.model.KeyValueTable;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.LogUtils;

public class LongSettings implements SettingReader<Long> {

    private final Context context;
    private final KeyValueTable settings;

    public LongSettings(Context context, KeyValueTable settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    synchronized public SettingReader.SettingResult<Long> getFromResource(@NonNull String key, Long param) {

        boolean foundResult = false;

        // Android has no long resource type, so long values are kept as string resources and
        // parsed.
        int resId = ResourceUtils.getResourceId("string", key);

        if (resId > 0) {
            String v = context.getResources().getString(resId);

            if (!TextUtils.isEmpty(v)) {
                try {
                    // "9223372036854775807" parses, while one more overflows and throws, keeping
                    // the default with found false.
                    param = Long.valueOf(v);
                    foundResult = true;
                } catch (NumberFormatException e) {
                    // Not a number; keep the default
                }
            }
        }

        return new SettingReader.SettingResult<>(key, "resource", param, foundResult);
    }

    @Override
    synchronized public SettingReader.SettingResult<Long> getFromDatabase(@NonNull String key, Long param) {

        boolean foundResult = false;

        if(settings != null && settings.isOpen()) {
            try {

                String v = settings.getValue(key);

                if (!TextUtils.isEmpty(v)) {
                    // foundResult is set only after parsing succeeds, so bad stored text never
                    // reports found.
                    param = Long.valueOf(v);
                    foundResult = true;
                }

            } catch (NumberFormatException ignored) {
                // Not a number; keep the default

            } catch (KeyValueTable.KeyValueException e) {
                // Table errors are logged and the default comes back marked not found.
                LogUtils.logError2("LongSettings", e.getMessage());

            }
        }

        return new SettingReader.SettingResult<>(key, "database", param, foundResult);
    }
}
