package com.selbero.azimov;

/**
 * Boolean config resource ids, as the code names them: each field is the R.bool entry of the same name.
 */
public final class ConfigResourceIds {
    public static final int analytics_is_anonymous_setting_default = R.bool.analytics_is_anonymous_setting_default;
    public static final int analytics_is_enabled_setting_default = R.bool.analytics_is_enabled_setting_default;
    public static final int is_dual = R.bool.is_dual;
    public static final int logs_enabled = R.bool.logs_enabled;
    public static final int needs_login_on_app_start = R.bool.needs_login_on_app_start;
    public static final int use_status_bar_color = R.bool.use_status_bar_color;
    public static final int use_dark_theme = R.bool.use_dark_theme;
    public static final int screen_sw600 = R.bool.screen_sw600;
    public static final int dual_pane = R.bool.dual_pane;
}
