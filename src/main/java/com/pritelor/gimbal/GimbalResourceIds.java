/*
 * Maps each boolean resource from the app's generated R.bool class to a constant of the same name,
 * so code in this package can refer to those ids through one class. Each field holds a resource
 * id, not the boolean itself; the value is read at run time with Resources.getBoolean, which
 * resolves it for the current device configuration. GimbalConfig, for example, passes
 * gimbal_tos_accepted to getBoolean to get the default for its terms-of-service preference.
 */
package com.pritelor.gimbal;

import com.selbero.azimov.R;

/**
 * Ids of the boolean resources.
 */
public final class GimbalResourceIds
{
    /**
     * Names are kept exactly as in R.bool, so a field here and its resource are found under the
     * same identifier; adding a field needs the matching bool resource to exist, or this class
     * will not compile.
     */
    public static final int abc_action_bar_embed_tabs = R.bool.abc_action_bar_embed_tabs;
    public static final int abc_allow_stacked_button_bar = R.bool.abc_allow_stacked_button_bar;
    public static final int abc_config_actionMenuItemAllCaps = R.bool.abc_config_actionMenuItemAllCaps;
    public static final int airmail_enabled = R.bool.airmail_enabled;
    public static final int CONFIG_multi_db_picker = R.bool.CONFIG_multi_db_picker;
    public static final int CONFIG_multi_event_picker_list_no_day_numbers = R.bool.CONFIG_multi_event_picker_list_no_day_numbers;
    public static final int CONFIG_multievent_detail_header_use_thumb = R.bool.CONFIG_multievent_detail_header_use_thumb;
    public static final int CONFIG_multievent_main_show_all = R.bool.CONFIG_multievent_main_show_all;
    public static final int CONFIG_multievent_main_show_city = R.bool.CONFIG_multievent_main_show_city;
    public static final int CONFIG_multievent_main_show_dates = R.bool.CONFIG_multievent_main_show_dates;
    public static final int CONFIG_multievent_main_show_recently_viewed = R.bool.CONFIG_multievent_main_show_recently_viewed;
    public static final int CONFIG_multievent_main_show_thumb = R.bool.CONFIG_multievent_main_show_thumb;
    public static final int CONFIG_multievent_main_use_all_button = R.bool.CONFIG_multievent_main_use_all_button;
    public static final int CONFIG_multievent_picker_enable_about_screen = R.bool.CONFIG_multievent_picker_enable_about_screen;
    public static final int CONFIG_new_admin_tools = R.bool.CONFIG_new_admin_tools;
    public static final int default_circle_indicator_centered = R.bool.default_circle_indicator_centered;
    public static final int default_circle_indicator_snap = R.bool.default_circle_indicator_snap;
    public static final int default_line_indicator_centered = R.bool.default_line_indicator_centered;
    public static final int default_title_indicator_selected_bold = R.bool.default_title_indicator_selected_bold;
    public static final int default_underline_indicator_fades = R.bool.default_underline_indicator_fades;
    public static final int dual_pane = R.bool.dual_pane;
    public static final int info_interstitial_video_enabled = R.bool.info_interstitial_video_enabled;
    public static final int info_show_uuid = R.bool.info_show_uuid;
    public static final int is_dual = R.bool.is_dual;
    /**
     * Read by GimbalConfig.isTosAccepted as the fallback when no accepted flag has been stored in
     * preferences yet.
     */
    public static final int gimbal_tos_accepted = R.bool.gimbal_tos_accepted;
    public static final int logs_enabled = R.bool.logs_enabled;
    public static final int mtrl_btn_textappearance_all_caps = R.bool.mtrl_btn_textappearance_all_caps;
    public static final int needs_login_on_app_start = R.bool.needs_login_on_app_start;
    public static final int screen_sw600 = R.bool.screen_sw600;
    public static final int screen_w720 = R.bool.screen_w720;
    public static final int terms_of_service_enabled = R.bool.terms_of_service_enabled;
    public static final int ua_iam_modal_allow_fullscreen_display = R.bool.ua_iam_modal_allow_fullscreen_display;
    public static final int ua_iam_html_allow_fullscreen_display = R.bool.ua_iam_html_allow_fullscreen_display;
    public static final int use_dark_theme = R.bool.use_dark_theme;
    public static final int use_status_bar_color = R.bool.use_status_bar_color;
    /**
     * The two analytics entries hold the ids of boolean resources named as setting defaults; as
     * with every field here, the value comes from Resources.getBoolean.
     */
    public static final int analytics_is_enabled_setting_default = R.bool.analytics_is_enabled_setting_default;
    public static final int analytics_is_anonymous_setting_default = R.bool.analytics_is_anonymous_setting_default;

}
