/*
 * Reads and toggles the PREF_IS_MULTI_EVENT_MODE flag in PreferenceStore. Disabling removes the
 * key instead of writing false, so isMultiEventMode then falls back to its default of false.
 */
package com.selbero.azimov.multievent;

import android.content.Context;

import com.selbero.azimov.Loader;
import com.selbero.azimov.model.PreferenceStore;

public class EventUtils {
    public static boolean isMultiEventMode() {
        return PreferenceStore.getInstance().getBoolean4("PREF_IS_MULTI_EVENT_MODE", false);
    }

    public static void disableMultiEventMode(Context context) {
        PreferenceStore.getInstance().remove2("PREF_IS_MULTI_EVENT_MODE");
    }

    public static void enableMultiEventMode(Context context) {
        Loader.appInitiated = false;
        PreferenceStore.getInstance().putBoolean2("PREF_IS_MULTI_EVENT_MODE", true);
    }

}
