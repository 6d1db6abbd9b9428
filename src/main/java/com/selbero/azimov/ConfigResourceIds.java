/*
 * Exposes R.bool ids as constants of this class. Code passes one of them to Resources.getBoolean,
 * and the value then comes from the resource set that matches the device's configuration, so the
 * same id can read differently on different screens.
 */
package com.selbero.azimov;

/**
 * Boolean config resource ids, as the code names them: each field is the R.bool entry of the same name.
 */
public final class ConfigResourceIds {
    /**
     * Each of these is an id, not the flag itself; the boolean must still be read from Resources
     * before it is used.
     */
    public static final int analytics_is_anonymous_setting_default = R.bool.analytics_is_anonymous_setting_default;
    public static final int analytics_is_enabled_setting_default = R.bool.analytics_is_enabled_setting_default;
    public static final int is_dual = R.bool.is_dual;
    public static final int logs_enabled = R.bool.logs_enabled;
    public static final int needs_login_on_app_start = R.bool.needs_login_on_app_start;
    public static final int use_status_bar_color = R.bool.use_status_bar_color;
    public static final int use_dark_theme = R.bool.use_dark_theme;
    public static final int screen_sw600 = R.bool.screen_sw600;
    public static final int dual_pane = R.bool.dual_pane;
    /**
     * Names keep their capitals exactly as declared, CONFIG_ prefix included. Every initializer
     * names its R.bool entry directly, so renaming a resource means changing the matching line
     * here, or the class no longer compiles.
     */
    public static final int CONFIG_multi_event_picker_list_no_day_numbers = R.bool.CONFIG_multi_event_picker_list_no_day_numbers;
    public static final int CONFIG_multievent_detail_header_use_thumb = R.bool.CONFIG_multievent_detail_header_use_thumb;
    public static final int CONFIG_multievent_main_show_all = R.bool.CONFIG_multievent_main_show_all;
    public static final int CONFIG_multievent_main_show_city = R.bool.CONFIG_multievent_main_show_city;
    public static final int CONFIG_multievent_main_show_dates = R.bool.CONFIG_multievent_main_show_dates;
    public static final int CONFIG_multievent_main_show_thumb = R.bool.CONFIG_multievent_main_show_thumb;
    public static final int CONFIG_multievent_main_use_all_button = R.bool.CONFIG_multievent_main_use_all_button;
    public static final int info_show_uuid = R.bool.info_show_uuid;
    public static final int CONFIG_multi_db_picker = R.bool.CONFIG_multi_db_picker;
    public static final int CONFIG_multievent_picker_enable_about_screen = R.bool.CONFIG_multievent_picker_enable_about_screen;
}
