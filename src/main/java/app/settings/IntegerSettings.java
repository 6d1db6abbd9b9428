/*
 * Reads integer settings from an Android integer resource or from text in the key-value table. The
 * resource is read as a typed value, while stored text is parsed with Integer.valueOf, and the
 * default is returned when either yields nothing.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selbero.azimov.model.KeyValueTable;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.LogUtils;

public class IntegerSettings implements SettingReader<Integer> {
    private final Context context;
    private final KeyValueTable settings;

    public IntegerSettings(Context context, KeyValueTable settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    synchronized public SettingReader.SettingResult<Integer> getFromResource(@NonNull String key, Integer param) {

        boolean foundResult = false;

        int resId = ResourceUtils.getResourceId("integer", key);

        if (resId > 0) {
            // The integer resource type is read directly, so there is no parse step and no parse
            // failure on this path.
            param = context.getResources().getInteger(resId);
            foundResult = true;
        }

        return new SettingReader.SettingResult<>(key, "resource", param, foundResult);
    }

    @Override
    synchronized public SettingReader.SettingResult<Integer> getFromDatabase(@NonNull String key, Integer param) {

        boolean foundResult = false;

        if(settings != null && settings.isOpen()) {
            try {

                String v = settings.getValue(key);

                if (!TextUtils.isEmpty(v)) {
                    // "42" gives 42, but "4.2" or "3000000000", which is past the int range,
                    // throws, so the default stays and found stays false.
                    param = Integer.valueOf(v);
                    foundResult = true;
                }

            } catch (NumberFormatException ignore) {
                // Not a number; keep the default
            } catch (KeyValueTable.KeyValueException e) {
                // Logged only; the lookup reports not found with the caller's value.
                LogUtils.logError2("IntegerSettings", e.getMessage());

            }
        }

        return new SettingReader.SettingResult<>(key, "database", param, foundResult);
    }
}
