package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.util.DateUtils2;

/**
 * Time filter hour sharedPreference accessor class
 */
public class TimeFilterPrefs {
    /**
     * Stores the end hour in preferences
     *
     * @param ctx
     */
    public static void setDefaultEndHour(Context ctx, int end) {
        UserPreferences.getDefault().putInt("com.selbero.azimov.model.TimeFilter.PREF_NAME_END_TIME", end);
    }

    /**
     * Stores the start hour in preferences
     *
     * @param ctx
     */
    public static void setDefaultStartHour(Context ctx, int start) {
        UserPreferences.getDefault().putInt("com.selbero.azimov.model.TimeFilter.PREF_NAME_START_TIME", start);
    }

    /**
     * Returning the end hour from preferences
     *
     * @param ctx
     * @return The end hour
     */
    public static int getEndHour(Context ctx) {
        // When no end hour was stored, the default is the hour before the default start, so the
        // range spans a full day.
        return UserPreferences.getDefault().getInt("com.selbero.azimov.model.TimeFilter.PREF_NAME_END_TIME", getDefaultEndHour(ctx));
    }

    /**
     * Return start hour from preferences
     *
     * @param ctx
     * @return The start hour
     */
    public static int getStartHour(Context ctx) {
        return UserPreferences.getDefault().getInt("com.selbero.azimov.model.TimeFilter.PREF_NAME_START_TIME", getDefaultStartHour(ctx));
    }

    /**
     * @param ctx
     * @return the hour given by {@link DateUtils2#getWeekStart()}
     */
    public static int getCurrentHour(Context ctx) {
        // This returns the same value as getDefaultStartHour, not the wall-clock hour.
        return DateUtils2.getWeekStart();
    }

    /**
     * Returning the default end hour, one hour before the default start hour
     *
     * @param ctx
     * @return
     */
    public static int getDefaultEndHour(Context ctx) {
        // Adding 23 and taking mod 24 steps back one hour without going negative, e.g. a start of
        // 0 gives 23 and a start of 8 gives 7.
        return (DateUtils2.getWeekStart() + 23) % 24;
    }

    /**
     * Returning the default start hour
     *
     * @param ctx
     * @return
     */
    public static int getDefaultStartHour(Context ctx) {
        return DateUtils2.getWeekStart();
    }
}
