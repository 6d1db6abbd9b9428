package analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.preferences.PreferenceStore;

import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/** A PreferenceStore over plain shared preferences, for tests. */
public class PrefsStore implements PreferenceStore {
    private final SharedPreferences prefs;

    public PrefsStore(String name) {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPrefs() { return prefs; }
    public Map<String, ?> getAllPreferences() { return prefs.getAll(); }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public Set<String> getStringSet(String key, Set<String> def) { return prefs.getStringSet(key, def); }
    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public void putStringSet(String key, Set<String> value) { prefs.edit().putStringSet(key, value).apply(); }
    public void remove(String key) { prefs.edit().remove(key).apply(); }
    public boolean contains(String key) { return prefs.contains(key); }
}
