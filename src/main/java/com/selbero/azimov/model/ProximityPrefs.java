package com.selbero.azimov.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * Storage and retrieval for the selected proximity setting, and a list of
 * the proximity options.
 */
public class ProximityPrefs {

    /**
     * A preference key; changing it loses the value users have already stored.
     */
    private final static String KEY_SELECTED = "com.selbero.azimov.model.Proximity.SELECTED";

    /**
     * Retrieves the proximity setting that the user last selected.<br>
     *
     * @return the stored proximity value, or -1 if none was stored
     */
    public static int getSelectedProximity(Context ctx) {
        return UserPreferences.getDefault().getInt(KEY_SELECTED,
                -1);
    }

    /**
     * Updates the user's setting for proximity.<br>
     *
     * @param ctx    the caller's context
     * @param prox the proximity value to store
     */
    public static void setSelectedProximity(Context ctx, int prox) {
        UserPreferences.getDefault().putInt(KEY_SELECTED, prox);
    }

    /**
     * Retrieves a list of proximity options
     * @return A list containing four entries: -1, 1, 5 and 15.
     */
    public static ArrayList<Integer> proximityOptions(){
        ArrayList<Integer> options = new ArrayList<>();
        options.add(-1);
        options.add(1);
        options.add(5);
        options.add(15);
        return options;
    }
}
