/*
 * Reads string settings from a string resource or from the key-value table. The result carries its
 * source, and the default is kept only when the lookup cannot run or fails.
 */
package app.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selbero.azimov.model.KeyValueTable;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.LogUtils;

public class StringSettings implements SettingReader<String> {
    private final Context context;
    private final KeyValueTable settings;

    public StringSettings(Context context, KeyValueTable settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    synchronized public SettingReader.SettingResult<String> getFromResource(@NonNull String key, @Nullable String param) {

        boolean foundResult = false;

        int resId = ResourceUtils.getResourceId("string", key);

        if (resId > 0) {
            // The resource id is resolved through the context, and any existing string resource
            // counts as found.
            param = context.getString(resId);
            foundResult = true;
        }

        return new SettingReader.SettingResult<>(key, "resource", param, foundResult);
    }

    @Override
    synchronized public SettingReader.SettingResult<String> getFromDatabase(@NonNull String key, @Nullable String param) {

        boolean foundResult = false;

        if (settings != null && settings.isOpen()) {
            try {
                // No emptiness check is made, so whatever getValue returns, including an empty
                // string, is reported as found and replaces the default.
                param = settings.getValue(key);
                foundResult = true;
            } catch (KeyValueTable.KeyValueException e) {
                // Only a table error leaves the default in place, marked not found.
                LogUtils.logError2("StringSettings", e.getMessage());
            }
        }

        return new SettingReader.SettingResult<>(key, "database", param, foundResult);
    }
}
