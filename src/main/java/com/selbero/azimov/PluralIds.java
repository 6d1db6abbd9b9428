/*
 * Exposes plural resource ids under short static names, to be passed to getQuantityString together
 * with a count. For example, getQuantityString(PluralIds.days, 3, 3) picks the form for 3 in the
 * current locale.
 */
package com.selbero.azimov;

/**
 * Plural string resource ids, as the code names them: each field is the R.plurals entry of the same name.
 */
public final class PluralIds {
    /**
     * Each value is read from R.plurals when this class initializes, so renaming a plural resource
     * breaks compilation here.
     */
    public static final int days = R.plurals.days;
    public static final int permissions_allow = R.plurals.permissions_allow;
    public static final int hours = R.plurals.hours;
    public static final int just_now = R.plurals.just_now;
    public static final int minutes = R.plurals.minutes;
    public static final int session_live_poll_number_votes = R.plurals.session_live_poll_number_votes;
    public static final int replies = R.plurals.replies;
    public static final int x_events = R.plurals.x_events;
    public static final int days_capital = R.plurals.days_capital;
    public static final int short_hours = R.plurals.short_hours;
    public static final int short_minutes = R.plurals.short_minutes;
    public static final int short_seconds = R.plurals.short_seconds;
    public static final int game_action_details_value_points = R.plurals.game_action_details_value_points;
    public static final int game_leaderboard_points = R.plurals.game_leaderboard_points;
    public static final int x_results = R.plurals.x_results;
}
