/*
 * Wraps one SharedPreferences file, named by the given identity and opened private to the app;
 * reads and writes pass straight through with the caller's defaults.
 */
package app.extensions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one private SharedPreferences file named by the identity.
 */
public final class SettingsStore {

    private final SharedPreferences prefs;

    public SettingsStore(Context context, String identity) {
        this.prefs = context.getSharedPreferences(identity, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultVale) {
        // The default comes back only when the key is absent; a key stored as another type throws
        // ClassCastException.
        return prefs.getBoolean(key, defaultVale);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        // apply writes asynchronously, so a read right after sees the new value in memory but the
        // disk write may not have finished.
        edit.apply();
    }

    public long getLong(String key, long defaultVale) {
        return prefs.getLong(key, defaultVale);
    }

    /**
     * Each put opens its own editor, so two puts make two separate asynchronous commits.
     */
    public void putLong(String key, long value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }
}
