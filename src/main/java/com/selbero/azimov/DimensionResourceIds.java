/*
 * Maps dimension names to int ids using nothing but static final fields. There are no methods, so
 * callers read the fields directly. All but one are compile-time constants, whose values are
 * copied into the code that reads them. The exception, survey_question_option_padding, gets its
 * value from the static initializer at the end, which runs when the class is first initialized.
 */
package com.selbero.azimov;

/**
 * Holds int ids for dimension resources, one per constant, in ascending order by value. The class
 * is final, and every field is static, so it is only read as a lookup table. The values run in
 * sequence but skip some numbers, so code must not compute one id from another by offset or assume
 * the range has no holes.
 */
public final class DimensionResourceIds {
    /**
     * Every field set directly by an initializer here is a compile-time constant. Java copies such
     * values into each class that reads them at compile time, so a changed value only reaches
     * callers after they are recompiled too.
     */
    public static final int abc_action_bar_content_inset_material = 2131165184;

    /**
     * Every value here is a plain int literal, so ids can be compared with == and used as switch
     * case labels. Because the order is strictly ascending, no two names share a value, and a
     * lookup from value to name is one-to-one.
     */
    public static final int abc_action_bar_content_inset_with_nav = 2131165185;

    public static final int abc_action_bar_default_height_material = 2131165186;

    public static final int abc_action_bar_default_padding_end_material = 2131165187;

    public static final int abc_action_bar_default_padding_start_material = 2131165188;

    public static final int abc_action_bar_elevation_material = 2131165189;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131165190;

    public static final int abc_action_bar_overflow_padding_end_material = 2131165191;

    public static final int abc_action_bar_overflow_padding_start_material = 2131165192;

    public static final int abc_action_bar_stacked_max_height = 2131165193;

    public static final int abc_action_bar_stacked_tab_max_width = 2131165194;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165195;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131165196;

    /**
     * The sequence skips a value just before this line. Only the ids listed here are known to be
     * valid in this table, so do not fill or infer the gaps.
     */
    public static final int abc_action_button_min_height_material = 2131165198;

    /**
     * The number left out before abc_action_button_min_height_material is 2131165197. From
     * 2131165198, the values run without a break up to abc_floating_window_z at 2131165232.
     */
    public static final int abc_action_button_min_width_material = 2131165199;

    public static final int abc_action_button_min_width_overflow_material = 2131165200;

    public static final int abc_alert_dialog_button_bar_height = 2131165201;

    public static final int abc_alert_dialog_button_dimen = 2131165202;

    public static final int abc_button_inset_horizontal_material = 2131165203;

    public static final int abc_button_inset_vertical_material = 2131165204;

    public static final int abc_button_padding_horizontal_material = 2131165205;

    public static final int abc_button_padding_vertical_material = 2131165206;

    public static final int abc_cascading_menus_min_smallest_width = 2131165207;

    public static final int abc_config_prefDialogWidth = 2131165208;

    public static final int abc_control_corner_material = 2131165209;

    public static final int abc_control_inset_material = 2131165210;

    public static final int abc_control_padding_material = 2131165211;

    public static final int abc_dialog_corner_radius_material = 2131165212;

    public static final int abc_dialog_fixed_height_major = 2131165213;

    public static final int abc_dialog_fixed_height_minor = 2131165214;

    public static final int abc_dialog_fixed_width_major = 2131165215;

    public static final int abc_dialog_fixed_width_minor = 2131165216;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;

    public static final int abc_dialog_list_padding_top_no_title = 2131165218;

    public static final int abc_dialog_min_width_major = 2131165219;

    public static final int abc_dialog_min_width_minor = 2131165220;

    public static final int abc_dialog_padding_material = 2131165221;

    public static final int abc_dialog_padding_top_material = 2131165222;

    public static final int abc_dialog_title_divider_material = 2131165223;

    public static final int abc_disabled_alpha_material_dark = 2131165224;

    public static final int abc_disabled_alpha_material_light = 2131165225;

    public static final int abc_dropdownitem_icon_width = 2131165226;

    public static final int abc_dropdownitem_text_padding_left = 2131165227;

    public static final int abc_dropdownitem_text_padding_right = 2131165228;

    public static final int abc_edit_text_inset_bottom_material = 2131165229;

    public static final int abc_edit_text_inset_horizontal_material = 2131165230;

    public static final int abc_edit_text_inset_top_material = 2131165231;

    public static final int abc_floating_window_z = 2131165232;

    /**
     * Several numbers are skipped before this value. Stepping through the table by incrementing an
     * id would hit values that have no name here.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165236;

    /**
     * The run skipped before abc_list_item_padding_horizontal_material is 2131165233 to
     * 2131165235, three values. From there, 26 names take 2131165237 to 2131165262 with no break.
     */
    public static final int abc_panel_menu_list_width = 2131165237;

    public static final int abc_progress_bar_height_material = 2131165238;

    public static final int abc_search_view_preferred_height = 2131165239;

    public static final int abc_search_view_preferred_width = 2131165240;

    public static final int abc_seekbar_track_background_height_material = 2131165241;

    public static final int abc_seekbar_track_progress_height_material = 2131165242;

    public static final int abc_select_dialog_padding_start_material = 2131165243;

    public static final int abc_switch_padding = 2131165244;

    public static final int abc_text_size_body_1_material = 2131165245;

    public static final int abc_text_size_body_2_material = 2131165246;

    public static final int abc_text_size_button_material = 2131165247;

    public static final int abc_text_size_caption_material = 2131165248;

    public static final int abc_text_size_display_1_material = 2131165249;

    public static final int abc_text_size_display_2_material = 2131165250;

    public static final int abc_text_size_display_3_material = 2131165251;

    public static final int abc_text_size_display_4_material = 2131165252;

    public static final int abc_text_size_headline_material = 2131165253;

    public static final int abc_text_size_large_material = 2131165254;

    public static final int abc_text_size_medium_material = 2131165255;

    public static final int abc_text_size_menu_header_material = 2131165256;

    public static final int abc_text_size_menu_material = 2131165257;

    public static final int abc_text_size_small_material = 2131165258;

    public static final int abc_text_size_subhead_material = 2131165259;

    public static final int abc_text_size_subtitle_material_toolbar = 2131165260;

    public static final int abc_text_size_title_material = 2131165261;

    public static final int abc_text_size_title_material_toolbar = 2131165262;

    /**
     * Ids from this point on keep the same ascending order. They are still not contiguous, so
     * nothing may treat the table as a dense array indexed by offset.
     */
    public static final int action_tiles_margin = 2131165264;

    /**
     * The single value left out before action_tiles_margin is 2131165263.
     */
    public static final int actionbar_multi_pid_textSize = 2131165265;

    public static final int actionbar_multi_title_textSize = 2131165266;

    public static final int ad_size = 2131165267;

    /**
     * bottombar_height at 2131165269 follows ad_size at 2131165267, so 2131165268 is left out here
     * as well. From this line, 15 names run without a break to 2131165283.
     */
    public static final int bottombar_height = 2131165269;

    public static final int bottombar_textSize = 2131165270;

    public static final int browser_actions_context_menu_max_width = 2131165271;

    public static final int browser_actions_context_menu_min_padding = 2131165272;

    public static final int cardview_compat_inset_shadow = 2131165273;

    public static final int cardview_default_elevation = 2131165274;

    public static final int cardview_default_radius = 2131165275;

    public static final int cell_heigh = 2131165276;

    public static final int cell_margin_left = 2131165277;

    public static final int cell_margin_top = 2131165278;

    public static final int cell_text_size = 2131165279;

    public static final int cell_width = 2131165280;

    public static final int com_facebook_auth_dialog_corner_radius = 2131165281;

    public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131165282;

    public static final int com_facebook_button_corner_radius = 2131165283;

    /**
     * One value is skipped between the previous constant and this one. Iteration must go by the
     * declared names, not by numeric range.
     */
    public static final int com_facebook_likeboxcountview_border_radius = 2131165285;

    /**
     * The value left out before the previous constant is 2131165284. From 2131165285, the values
     * run without a break to 2131165308.
     */
    public static final int com_facebook_likeboxcountview_border_width = 2131165286;

    public static final int com_facebook_likeboxcountview_caret_height = 2131165287;

    public static final int com_facebook_likeboxcountview_caret_width = 2131165288;

    public static final int com_facebook_likeboxcountview_text_padding = 2131165289;

    public static final int com_facebook_likeboxcountview_text_size = 2131165290;

    public static final int com_facebook_likeview_edge_padding = 2131165291;

    public static final int com_facebook_likeview_internal_padding = 2131165292;

    public static final int com_facebook_likeview_text_size = 2131165293;

    public static final int com_facebook_profilepictureview_preset_size_large = 2131165294;

    public static final int com_facebook_profilepictureview_preset_size_normal = 2131165295;

    public static final int com_facebook_profilepictureview_preset_size_small = 2131165296;

    public static final int compat_button_inset_horizontal_material = 2131165297;

    public static final int compat_button_inset_vertical_material = 2131165298;

    public static final int compat_button_padding_horizontal_material = 2131165299;

    public static final int compat_button_padding_vertical_material = 2131165300;

    public static final int compat_control_corner_material = 2131165301;

    public static final int compat_notification_large_icon_max_height = 2131165302;

    public static final int compat_notification_large_icon_max_width = 2131165303;

    public static final int countdown_banner_height = 2131165304;

    public static final int countdown_figures = 2131165305;

    public static final int countdown_side_padding = 2131165306;

    public static final int countdown_text = 2131165307;

    public static final int custom_tab_indicator_textSize = 2131165308;

    /**
     * Values are skipped before this line and again before the line indicator entries. The gaps
     * are part of the table as shown.
     */
    public static final int default_circle_indicator_gap_width = 2131165310;

    /**
     * The first of the two gaps in this stretch is 2131165309.
     */
    public static final int default_circle_indicator_radius = 2131165311;

    public static final int default_circle_indicator_stroke_width = 2131165312;

    /**
     * The second gap is 2131165313, between default_circle_indicator_stroke_width at 2131165312
     * and this line at 2131165314.
     */
    public static final int default_line_indicator_gap_width = 2131165314;

    public static final int default_line_indicator_line_width = 2131165315;

    public static final int default_line_indicator_stroke_width = 2131165316;

    public static final int default_title_indicator_clip_padding = 2131165317;

    public static final int default_title_indicator_footer_indicator_height = 2131165318;

    public static final int default_title_indicator_footer_indicator_underline_padding = 2131165319;

    public static final int default_title_indicator_footer_line_height = 2131165320;

    public static final int default_title_indicator_footer_padding = 2131165321;

    public static final int default_title_indicator_text_size = 2131165322;

    public static final int default_title_indicator_title_padding = 2131165323;

    public static final int default_title_indicator_top_padding = 2131165324;

    public static final int design_appbar_elevation = 2131165325;

    public static final int design_bottom_navigation_active_item_max_width = 2131165326;

    public static final int design_bottom_navigation_active_item_min_width = 2131165327;

    public static final int design_bottom_navigation_active_text_size = 2131165328;

    public static final int design_bottom_navigation_elevation = 2131165329;

    public static final int design_bottom_navigation_height = 2131165330;

    public static final int design_bottom_navigation_icon_size = 2131165331;

    public static final int design_bottom_navigation_item_max_width = 2131165332;

    public static final int design_bottom_navigation_item_min_width = 2131165333;

    public static final int design_bottom_navigation_margin = 2131165334;

    public static final int design_bottom_navigation_shadow_height = 2131165335;

    public static final int design_bottom_navigation_text_size = 2131165336;

    /**
     * A value is skipped just before this constant.
     */
    public static final int design_bottom_sheet_modal_elevation = 2131165338;

    /**
     * The value left out before design_bottom_sheet_modal_elevation is 2131165337.
     */
    public static final int design_bottom_sheet_peek_height_min = 2131165339;

    public static final int design_fab_border_width = 2131165340;

    public static final int design_fab_elevation = 2131165341;

    public static final int design_fab_image_size = 2131165342;

    public static final int design_fab_size_mini = 2131165343;

    public static final int design_fab_size_normal = 2131165344;

    public static final int design_fab_translation_z_hovered_focused = 2131165345;

    public static final int design_fab_translation_z_pressed = 2131165346;

    public static final int design_navigation_elevation = 2131165347;

    public static final int design_navigation_icon_padding = 2131165348;

    public static final int design_navigation_icon_size = 2131165349;

    public static final int design_navigation_item_horizontal_padding = 2131165350;

    public static final int design_navigation_item_icon_padding = 2131165351;

    public static final int design_navigation_max_width = 2131165352;

    public static final int design_navigation_padding_bottom = 2131165353;

    public static final int design_navigation_separator_vertical_padding = 2131165354;

    public static final int design_snackbar_action_inline_max_width = 2131165355;

    /**
     * A value is skipped just before this constant.
     */
    public static final int design_snackbar_background_corner_radius = 2131165357;

    /**
     * The value left out before design_snackbar_background_corner_radius is 2131165356. From
     * there, 102 names take 2131165358 to 2131165459 without a break.
     */
    public static final int design_snackbar_elevation = 2131165358;

    public static final int design_snackbar_extra_spacing_horizontal = 2131165359;

    public static final int design_snackbar_max_width = 2131165360;

    public static final int design_snackbar_min_width = 2131165361;

    public static final int design_snackbar_padding_horizontal = 2131165362;

    public static final int design_snackbar_padding_vertical = 2131165363;

    public static final int design_snackbar_padding_vertical_2lines = 2131165364;

    public static final int design_snackbar_text_size = 2131165365;

    public static final int design_tab_max_width = 2131165366;

    public static final int design_tab_scrollable_min_width = 2131165367;

    public static final int design_tab_text_size = 2131165368;

    public static final int design_tab_text_size_2line = 2131165369;

    public static final int design_textinput_caption_translate_y = 2131165370;

    public static final int detail_header_padding = 2131165371;

    public static final int detail_header_tablet_horizontal_padding = 2131165372;

    public static final int detail_header_tablet_vertical_padding = 2131165373;

    public static final int detail_header_thumb_margin = 2131165374;

    public static final int detail_header_thumb_padding = 2131165375;

    public static final int detail_header_thumb_paddingShadow = 2131165376;

    public static final int detail_header_wide_margin_horizontal = 2131165377;

    public static final int detail_header_wide_margin_vertical = 2131165378;

    public static final int detail_notes_height = 2131165379;

    public static final int detail_row_padding_left = 2131165380;

    public static final int detail_separator_padding = 2131165381;

    public static final int detail_thumb_bg = 2131165382;

    public static final int detail_type_header_padding = 2131165383;

    public static final int detail_wide_picture_bg_height = 2131165384;

    public static final int detail_wide_picture_bg_width = 2131165385;

    public static final int details_description_text_size = 2131165386;

    public static final int details_map_height = 2131165387;

    public static final int details_section_header_height = 2131165388;

    public static final int details_section_header_textSize = 2131165389;

    public static final int details_side_margin = 2131165390;

    public static final int direct_message_inbox_unread_textSize = 2131165391;

    public static final int disabled_alpha_material_dark = 2131165392;

    public static final int disabled_alpha_material_light = 2131165393;

    public static final int discover_buttons_padding_bottom = 2131165394;

    public static final int discover_padding_list = 2131165395;

    public static final int discover_top_filter = 2131165396;

    public static final int empty_message_button_horizontal_padding = 2131165397;

    public static final int empty_message_button_margin_top = 2131165398;

    public static final int empty_message_image_margin_bottom = 2131165399;

    public static final int empty_message_padding = 2131165400;

    public static final int empty_message_subtitle_margin_top = 2131165401;

    public static final int empty_message_subtitle_text_size = 2131165402;

    public static final int empty_message_title_text_size = 2131165403;

    public static final int event_category_row_thumb_height = 2131165404;

    public static final int event_row_color_height = 2131165405;

    public static final int event_row_thumb_height = 2131165406;

    public static final int event_row_thumb_quick_play_play_height = 2131165407;

    public static final int event_type_row_color_height = 2131165408;

    public static final int fab_actions_spacing = 2131165409;

    public static final int fab_icon_size = 2131165410;

    public static final int fab_labels_margin = 2131165411;

    public static final int fab_plus_icon_size = 2131165412;

    public static final int fab_plus_icon_stroke = 2131165413;

    public static final int fab_shadow_offset = 2131165414;

    public static final int fab_shadow_radius = 2131165415;

    public static final int fab_size_mini = 2131165416;

    public static final int fab_size_normal = 2131165417;

    public static final int fab_stroke_width = 2131165418;

    public static final int fastscroll_default_thickness = 2131165419;

    public static final int fastscroll_margin = 2131165420;

    public static final int fastscroll_minimum_range = 2131165421;

    public static final int feedback_slider_notches_text_size = 2131165422;

    public static final int flowlayout_horizontal_padding = 2131165423;

    public static final int flowlayout_vertical_padding = 2131165424;

    public static final int fragment_padding = 2131165425;

    public static final int gallery_header_thumb_col_height = 2131165426;

    public static final int gallery_header_thumb_col_width = 2131165427;

    public static final int gallery_header_thumb_hor_spacing = 2131165428;

    public static final int gallery_preview_col_height = 2131165429;

    public static final int gallery_preview_col_width = 2131165430;

    public static final int gallery_preview_hor_spacing = 2131165431;

    public static final int gallery_preview_vert_spacing = 2131165432;

    public static final int game_my_code_qr_code_size = 2131165433;

    public static final int header_button_width = 2131165434;

    public static final int header_height = 2131165435;

    public static final int highlight_alpha_material_colored = 2131165436;

    public static final int highlight_alpha_material_dark = 2131165437;

    public static final int highlight_alpha_material_light = 2131165438;

    public static final int hint_alpha_material_dark = 2131165439;

    public static final int hint_alpha_material_light = 2131165440;

    public static final int hint_pressed_alpha_material_dark = 2131165441;

    public static final int hint_pressed_alpha_material_light = 2131165442;

    public static final int info_thumb = 2131165443;

    public static final int interstitial_skip_textSize = 2131165444;

    public static final int intro_action_textSize = 2131165445;

    public static final int intro_desc_textSize = 2131165446;

    public static final int intro_image_height = 2131165447;

    public static final int intro_indicator_radius = 2131165448;

    public static final int intro_title_textSize = 2131165449;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165450;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165451;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165452;

    public static final int line_space_extra = 2131165453;

    public static final int line_space_extra_description = 2131165454;

    public static final int list_item_height = 2131165455;

    public static final int list_scroll_bar_width = 2131165456;

    public static final int list_scroll_handle_height = 2131165457;

    public static final int list_scroll_indicator_margin = 2131165458;

    public static final int login_screen_page_margin = 2131165459;

    /**
     * Another single gap: 2131165460 lies between login_screen_page_margin at 2131165459 and
     * map_balloon_height at 2131165461.
     */
    public static final int map_balloon_height = 2131165461;

    public static final int map_balloon_height_inside = 2131165462;

    public static final int map_text_line1 = 2131165463;

    public static final int map_text_line2 = 2131165464;

    public static final int map_top_bar = 2131165465;

    public static final int margin_details_header = 2131165466;

    public static final int margin_huge = 2131165467;

    public static final int margin_large = 2131165468;

    public static final int margin_medium = 2131165469;

    public static final int margin_small = 2131165470;

    public static final int margin_tiny = 2131165471;

    /**
     * This holds an id from the same range as its neighbours, like every other field here. It is
     * not itself a size or layout flag, so it must be resolved like any other id before it means
     * anything.
     */
    public static final int match_parent = 2131165474;

    /**
     * match_parent at 2131165474 sits between two gaps. 2131165472 and 2131165473 come before it,
     * and 2131165475 and 2131165476 come after it, so meg_tile_height is at 2131165477.
     */
    public static final int meg_tile_height = 2131165477;

    public static final int menudrawer_header_textSize = 2131165478;

    public static final int menudrawer_logo_max_width = 2131165479;

    public static final int menudrawer_right_width = 2131165480;

    public static final int menudrawer_textSize = 2131165481;

    public static final int menudrawer_width = 2131165482;

    public static final int message_view = 2131165483;

    /**
     * A wide run of numbers is skipped before this constant, and the material entries below also
     * have gaps. The names here cover only part of that numeric range.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165494;

    /**
     * Inside the material block, the first gap is 2131165495, between
     * mtrl_bottomappbar_fabOffsetEndMode and this line.
     */
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165496;

    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165497;

    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165498;

    public static final int mtrl_bottomappbar_height = 2131165499;

    public static final int mtrl_btn_corner_radius = 2131165500;

    public static final int mtrl_btn_dialog_btn_min_width = 2131165501;

    public static final int mtrl_btn_disabled_elevation = 2131165502;

    public static final int mtrl_btn_disabled_z = 2131165503;

    public static final int mtrl_btn_elevation = 2131165504;

    public static final int mtrl_btn_focused_z = 2131165505;

    public static final int mtrl_btn_hovered_z = 2131165506;

    public static final int mtrl_btn_icon_btn_padding_left = 2131165507;

    public static final int mtrl_btn_icon_padding = 2131165508;

    public static final int mtrl_btn_inset = 2131165509;

    public static final int mtrl_btn_letter_spacing = 2131165510;

    public static final int mtrl_btn_padding_bottom = 2131165511;

    public static final int mtrl_btn_padding_left = 2131165512;

    public static final int mtrl_btn_padding_right = 2131165513;

    public static final int mtrl_btn_padding_top = 2131165514;

    public static final int mtrl_btn_pressed_z = 2131165515;

    public static final int mtrl_btn_stroke_size = 2131165516;

    public static final int mtrl_btn_text_btn_icon_padding = 2131165517;

    public static final int mtrl_btn_text_btn_padding_left = 2131165518;

    public static final int mtrl_btn_text_btn_padding_right = 2131165519;

    public static final int mtrl_btn_text_size = 2131165520;

    public static final int mtrl_btn_z = 2131165521;

    /**
     * Many numbers are skipped between the previous entry and this one.
     */
    public static final int mtrl_card_elevation = 2131165564;

    /**
     * The run left out before mtrl_card_elevation is 2131165522 to 2131165563, 42 values in all.
     */
    public static final int mtrl_card_spacing = 2131165565;

    public static final int mtrl_chip_pressed_translation_z = 2131165566;

    public static final int mtrl_chip_text_size = 2131165567;

    /**
     * Twenty-three values, 2131165568 to 2131165590, are left out between mtrl_chip_text_size and
     * mtrl_fab_elevation.
     */
    public static final int mtrl_fab_elevation = 2131165591;

    /**
     * 2131165592 is left out, so the fab entries step from 2131165591 to 2131165593.
     */
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165593;

    public static final int mtrl_fab_translation_z_pressed = 2131165594;

    /**
     * Ten values, 2131165595 to 2131165604, are left out before mtrl_navigation_elevation.
     */
    public static final int mtrl_navigation_elevation = 2131165605;

    public static final int mtrl_navigation_item_horizontal_padding = 2131165606;

    public static final int mtrl_navigation_item_icon_padding = 2131165607;

    /**
     * Seven values, 2131165608 to 2131165614, are left out before this snackbar entry.
     */
    public static final int mtrl_snackbar_background_corner_radius = 2131165615;

    /**
     * Single values are left out at 2131165616 and, before the next entry, at 2131165618.
     */
    public static final int mtrl_snackbar_margin = 2131165617;

    public static final int mtrl_textinput_box_corner_radius_medium = 2131165619;

    public static final int mtrl_textinput_box_corner_radius_small = 2131165620;

    public static final int mtrl_textinput_box_label_cutout_padding = 2131165621;

    public static final int mtrl_textinput_box_stroke_width_default = 2131165622;

    public static final int mtrl_textinput_box_stroke_width_focused = 2131165623;

    /**
     * 2131165624 is left out here, and 2131165626 before the toolbar entry.
     */
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165625;

    public static final int mtrl_toolbar_default_height = 2131165627;

    /**
     * From here, one value per name runs without a gap from 2131165628 through test_lng_target at
     * 2131165733. That run includes the statically assigned survey field at 2131165718.
     */
    public static final int multi_event_tile_height_phone = 2131165628;

    public static final int multi_event_tile_height_tablet = 2131165629;

    public static final int multi_event_tile_icon_size = 2131165630;

    public static final int multi_event_tile_inner_padding = 2131165631;

    public static final int multi_event_tile_padding = 2131165632;

    public static final int multi_event_tile_section_header_height = 2131165633;

    public static final int multi_event_tile_section_header_title_font = 2131165634;

    public static final int multi_event_tile_section_header_title_indent = 2131165635;

    public static final int multi_event_tile_subtitle_font = 2131165636;

    public static final int multi_event_tile_title_font = 2131165637;

    public static final int my_profile_header_border_width = 2131165638;

    public static final int my_profile_header_subtitle_textSize = 2131165639;

    public static final int my_profile_header_textSize = 2131165640;

    public static final int my_profile_tile_badge_count_textSize = 2131165641;

    public static final int my_profile_tile_textSize = 2131165642;

    public static final int notification_action_icon_size = 2131165643;

    public static final int notification_action_text_size = 2131165644;

    public static final int notification_big_circle_margin = 2131165645;

    public static final int notification_content_margin_start = 2131165646;

    public static final int notification_large_icon_height = 2131165647;

    public static final int notification_large_icon_width = 2131165648;

    public static final int notification_main_column_padding_top = 2131165649;

    public static final int notification_media_narrow_margin = 2131165650;

    public static final int notification_right_icon_size = 2131165651;

    public static final int notification_right_side_padding_top = 2131165652;

    public static final int notification_small_icon_background_padding = 2131165653;

    public static final int notification_small_icon_size_as_large = 2131165654;

    public static final int notification_subtext_size = 2131165655;

    public static final int notification_top_pad = 2131165656;

    public static final int notification_top_pad_large_text = 2131165657;

    public static final int padding = 2131165658;

    public static final int psn_attendee_header_name = 2131165659;

    public static final int psn_attendee_header_time = 2131165660;

    public static final int psn_comment_margin_left = 2131165661;

    public static final int psn_fragment_padding = 2131165662;

    public static final int psn_image_max_height = 2131165663;

    public static final int psn_list_margin = 2131165664;

    public static final int psn_message_inner_left_margin = 2131165665;

    public static final int psn_preview_icons_margin_top = 2131165666;

    public static final int psn_preview_image_margin_side = 2131165667;

    public static final int psn_preview_image_margin_top = 2131165668;

    public static final int psn_preview_message_padding = 2131165669;

    public static final int psn_preview_message_text_margin_bottom = 2131165670;

    public static final int psn_preview_message_text_margin_top = 2131165671;

    public static final int psn_preview_message_text_margin_top_bottom = 2131165672;

    public static final int psn_preview_message_text_size = 2131165673;

    public static final int push_inbox_bottom_padding = 2131165674;

    public static final int push_inbox_description_font_size = 2131165675;

    public static final int push_inbox_end_padding = 2131165676;

    public static final int push_inbox_start_padding = 2131165677;

    public static final int push_inbox_time_font_size = 2131165678;

    public static final int push_inbox_title_font_size = 2131165679;

    public static final int push_inbox_top_padding = 2131165680;

    public static final int right_frame_width = 2131165681;

    public static final int row_content_height = 2131165682;

    public static final int row_content_height_min = 2131165683;

    public static final int row_content_height_outside = 2131165684;

    public static final int row_right_padding = 2131165685;

    public static final int row_subtitle_textSize = 2131165686;

    public static final int row_title_textSize = 2131165687;

    public static final int schedule_day_selecter_height = 2131165688;

    public static final int search_padding_bottom = 2131165689;

    public static final int search_padding_side = 2131165690;

    public static final int search_padding_top = 2131165691;

    public static final int section_header_height = 2131165692;

    public static final int section_header_textSize = 2131165693;

    public static final int section_padding_bottom = 2131165694;

    public static final int section_padding_top = 2131165695;

    public static final int session_live_chart_height = 2131165696;

    public static final int session_live_chart_horizontal_line_margin = 2131165697;

    public static final int session_live_stream_compose_height = 2131165698;

    public static final int sliding_tab_day_selector_day_middle_textSize = 2131165699;

    public static final int sliding_tab_day_selector_day_textSize = 2131165700;

    public static final int sliding_tab_day_selector_height = 2131165701;

    public static final int sliding_tab_day_selector_month_middle_textSize = 2131165702;

    public static final int sliding_tab_day_selector_num_middle_textSize = 2131165703;

    public static final int sliding_tab_day_selector_num_textSize = 2131165704;

    public static final int sliding_tab_day_selector_short_day_side_padding_dp = 2131165705;

    public static final int sliding_tab_day_selector_short_month_side_padding_dp = 2131165706;

    public static final int sliding_tab_group_textSize = 2131165707;

    public static final int sliding_tab_selector_height = 2131165708;

    public static final int subtitle_corner_radius = 2131165709;

    public static final int subtitle_outline_width = 2131165710;

    public static final int subtitle_shadow_offset = 2131165711;

    public static final int subtitle_shadow_radius = 2131165712;

    public static final int survey_primary_text_size = 2131165713;

    public static final int survey_question_item_padding = 2131165714;

    public static final int survey_question_item_text_size = 2131165715;

    public static final int survey_question_item_top_padding = 2131165716;

    public static final int survey_question_label_text_size = 2131165717;

    // Assigned in the static initializer, so it is not a compile-time constant
    public static final int survey_question_option_padding;

    /**
     * This value comes right after the one assigned in the static block, so the ascending order
     * holds across that field too.
     */
    public static final int survey_question_option_text_size = 2131165719;

    /**
     * The constants in this block can serve as switch case labels, but
     * survey_question_option_padding cannot, since its value is set only in the static initializer
     * and is read at run time.
     */
    public static final int survey_rating_seekbar_scrubber_height = 2131165720;

    public static final int survey_rating_seekbar_tick_height = 2131165721;

    public static final int survey_rating_seekbar_track_height = 2131165722;

    public static final int survey_secondary_text_size = 2131165723;

    public static final int survey_submit_button_height = 2131165724;

    public static final int survey_submit_text_size = 2131165725;

    public static final int survey_title_item_padding = 2131165726;

    public static final int survey_title_item_text_size = 2131165727;

    public static final int tabpageindicator_indicatorHeight = 2131165728;

    public static final int tabpageindicator_tab_padding = 2131165729;

    public static final int tabpageindicator_textSize = 2131165730;

    public static final int terms_of_service_width = 2131165731;

    public static final int test_lat_target = 2131165732;

    public static final int test_lng_target = 2131165733;

    /**
     * A value is skipped just before this constant.
     */
    public static final int tooltip_corner_radius = 2131165735;

    public static final int tooltip_horizontal_padding = 2131165736;

    public static final int tooltip_margin = 2131165737;

    public static final int tooltip_precise_anchor_extra_offset = 2131165738;

    public static final int tooltip_precise_anchor_threshold = 2131165739;

    public static final int tooltip_vertical_padding = 2131165740;

    public static final int tooltip_y_offset_non_touch = 2131165741;

    public static final int tooltip_y_offset_touch = 2131165742;

    public static final int week_left_margin = 2131165743;

    public static final int week_top_margin = 2131165744;

    /**
     * width_separator at 2131165745 and wrap_content at 2131165746 close the table. 2131165746 is
     * its largest id, and 2131165184 at the top is its smallest.
     */
    public static final int width_separator = 2131165745;

    /**
     * Like match_parent above, this is only an id in this table, not a size value.
     */
    public static final int wrap_content = 2131165746;

    static {
        // This runs once during class initialization, before any code can see the field. The first
        // read of survey_question_option_padding triggers that initialization if it has not
        // happened yet. Leaving this assignment out, or assigning the field twice, is a compile
        // error for a blank final.
        survey_question_option_padding = 2131165718;
    }
}
