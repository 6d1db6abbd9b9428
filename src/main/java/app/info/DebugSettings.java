/*
 * Lazily created singleton that exposes debug switches and an override date. Each value is
 * persisted in a SettingsStore under the fixed "::master::" namespace and its own key. Getters
 * return a default when nothing is stored, and setters write straight through to the store.
 */
package app.info;

import android.content.Context;

import app.extensions.SettingsStore;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.FeatureFlags;

import java.util.Date;

@Deprecated
public class DebugSettings {
    /**
     * Created on the first getInstance call from Controller.getAppContext(), then reused by every
     * later call.
     */
    private static DebugSettings instance;
    private final SettingsStore store;

    private DebugSettings(Context context) {
        store = new SettingsStore(context, getNamespace());
    }

    private String getNamespace() {
        return "::master::";
    }

    public static DebugSettings getInstance() {
        if (instance == null) {
            instance = new DebugSettings(Controller.getAppContext());
        }

        return instance;
    }

    public boolean isInstantSyncEnabled() {
        return store.getBoolean("DEBUG_ANALYTICS_INSTANT_SYNC", false);
    }

    // A stored value of 0 means no debug date is set.
    public Date getDebugDateTime() {
        // Example: setDebugDateTime(null) stores 0, which reads back as null here. A Date at epoch
        // millisecond 0 also reads back as null.
        long dateTime = store.getLong("DEBUG_DATETIME", 0L);
        return dateTime == 0L ? null : new Date(dateTime);
    }

    public boolean isSslPinningDisabled() {
        // Falls back to FeatureFlags.isEnabled() only while nothing has been stored for this key;
        // once setSslPinningDisabled has run, the stored value wins.
        return store.getBoolean("DEBUG_DISABLE_SSL_PINNING", FeatureFlags.isEnabled());
    }

    public boolean isDebugMode() {
        return store.getBoolean("DEBUG_MODE", false);
    }

    public boolean isDebugEnabled() {
        // True when either the stored debug mode flag or the feature flag is set, so
        // setDebugMode(false) alone cannot turn this off.
        return isDebugMode() || FeatureFlags.isEnabled();
    }

    public boolean isComingSoonShown() {
        return store.getBoolean("SHOW_COMING_SOON_PIDS", false);
    }

    public boolean isHiddenFeedbackShown() {
        return store.getBoolean("DEBUG_SHOW_HIDDEN_FEEDBACK", false);
    }

    public void setInstantSyncEnabled(boolean enabled) {
        store.putBoolean("DEBUG_ANALYTICS_INSTANT_SYNC", enabled);
    }

    public void setDebugMode(boolean enabled) {
        store.putBoolean("DEBUG_MODE", enabled);
    }

    public void setComingSoonShown(boolean enabled) {
        store.putBoolean("SHOW_COMING_SOON_PIDS", enabled);
    }

    public void setHiddenFeedbackShown(boolean enabled) {
        store.putBoolean("DEBUG_SHOW_HIDDEN_FEEDBACK", enabled);
    }

    public void setDebugDateTime(Date date) {
        // null is stored as 0, the value that getDebugDateTime treats as unset.
        store.putLong("DEBUG_DATETIME", date == null ? 0L : date.getTime());
    }

    public void setSslPinningDisabled(boolean disabled) {
        store.putBoolean("DEBUG_DISABLE_SSL_PINNING", disabled);
    }
}
