/*
 * Declares named int values for layout sizes, spacings, elevations, alphas and text sizes, sorted
 * by name prefix into loose groups. The class has no methods and no mutable state, and every field
 * is a public static final int that is fixed once the class is initialized. Most fields take a
 * literal initializer, which makes them compile-time constants that javac copies into each class
 * reading them. Twenty others are blank finals set in the static initializer at the end. Readers
 * fetch those from this class at run time, and the first such read triggers Dimens initialization.
 */
package app.ui.dimen;

/**
 * Final, so no subclass can add or shadow names; callers reach fields statically, as
 * Dimens.mtrl_btn_z, and never need an instance.
 */
public final class Dimens {
  /**
   * A literal initializer makes this a constant variable, so javac writes 2131165313 straight into
   * every class that reads Dimens.default_dimension. Editing the number here therefore reaches
   * such a class only after that class is recompiled too.
   */
  public static final int default_dimension = 2131165313;

  /**
   * As constant variables, these three can serve as case labels, e.g. case
   * Dimens.fastscroll_margin:. A switch that lists two constants with equal values fails to
   * compile with a duplicate label.
   */
  public static final int fastscroll_default_thickness = 2131165419;
  public static final int fastscroll_margin = 2131165420;
  public static final int fastscroll_minimum_range = 2131165421;

  /* CardView dimensions */
  public static final int cardview_default_elevation = 2131165274;
  /**
   * Source order here is not value order: cardview_compat_inset_shadow below holds 2131165273,
   * smaller than this field's 2131165275 and the 2131165274 above. Constant variables are set
   * before any static initializer code runs, so their declaration order has no effect.
   */
  public static final int cardview_default_radius = 2131165275;
  public static final int cardview_compat_inset_shadow = 2131165273;

  /* Notification dimensions */
  public static final int compat_notification_large_icon_max_height = 2131165302;
  /**
   * The two compat_ entries, 2131165302 and 2131165303, lie far below the notification_ run that
   * follows, which climbs by one from 2131165643 to 2131165657. Grouping in this class follows
   * names, not numbers.
   */
  public static final int compat_notification_large_icon_max_width = 2131165303;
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

  /**
   * action_bar_size carries no abc_ prefix, and its value, 2131165263, is not adjacent to the abc_
   * run starting at 2131165184 below it; it is simply placed beside them.
   */
  public static final int action_bar_size = 2131165263;
  /**
   * These values sit close to Integer.MAX_VALUE, 2147483647. For 2131165184 only 16318463 of
   * headroom remains, so adding any larger offset to it in int arithmetic wraps around to a
   * negative number instead of failing.
   */
  public static final int abc_action_bar_content_inset_material = 2131165184;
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
  public static final int abc_action_button_min_height_material = 2131165198;
  public static final int abc_action_button_min_width_material = 2131165199;
  public static final int abc_action_button_min_width_overflow_material = 2131165200;
  public static final int abc_alert_dialog_button_bar_height = 2131165201;
  public static final int abc_alert_dialog_button_dimen = 2131165202;
  public static final int abc_button_inset_horizontal_material = 2131165203;
  public static final int abc_button_inset_vertical_material = 2131165204;
  public static final int abc_button_padding_horizontal_material = 2131165205;
  public static final int abc_button_padding_vertical_material = 2131165206;
  /**
   * These four compat_ fields, 2131165297 to 2131165300, are interleaved with abc_ fields numbered
   * 2131165206 and 2131165207 around them, another case where placement follows names rather than
   * values.
   */
  public static final int compat_button_inset_horizontal_material = 2131165297;
  public static final int compat_button_inset_vertical_material = 2131165298;
  public static final int compat_button_padding_horizontal_material = 2131165299;
  public static final int compat_button_padding_vertical_material = 2131165300;
  public static final int abc_cascading_menus_min_smallest_width = 2131165207;
  public static final int abc_config_prefDialogWidth = 2131165208;
  public static final int abc_control_corner_material = 2131165209;
  public static final int abc_control_inset_material = 2131165210;
  public static final int compat_control_corner_material = 2131165301;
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
  /**
   * The unprefixed twin holds a different number from its abc_ neighbor, 2131165392 against
   * 2131165224, so comparing the two fields with == yields false; the light pair below differs the
   * same way, 2131165393 against 2131165225.
   */
  public static final int disabled_alpha_material_dark = 2131165392;
  public static final int abc_disabled_alpha_material_light = 2131165225;
  public static final int disabled_alpha_material_light = 2131165393;
  public static final int abc_dropdownitem_icon_width = 2131165226;
  public static final int abc_dropdownitem_text_padding_left = 2131165227;
  public static final int abc_dropdownitem_text_padding_right = 2131165228;
  public static final int abc_edit_text_inset_bottom_material = 2131165229;
  public static final int abc_edit_text_inset_horizontal_material = 2131165230;
  public static final int abc_edit_text_inset_top_material = 2131165231;
  public static final int abc_floating_window_z = 2131165232;
  public static final int abc_list_item_height_large_material = 2131165233;
  public static final int abc_list_item_height_material = 2131165234;
  public static final int abc_list_item_height_small_material = 2131165235;
  public static final int abc_list_item_padding_horizontal_material = 2131165236;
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
   * The initializer continues on the next line; it is still a constant expression, so the wrapping
   * changes nothing about how the field is compiled or read.
   */
  public static final int appcompat_dialog_background_inset =
      2131165268;
  /**
   * From here to material_text_view_test_line_height_override the fields are again literal
   * constants, inlined into reading classes like the others above.
   */
  public static final int highlight_alpha_material_colored = 2131165436;
  public static final int highlight_alpha_material_dark = 2131165437;
  public static final int highlight_alpha_material_light = 2131165438;
  public static final int hint_alpha_material_dark = 2131165439;
  public static final int hint_alpha_material_light = 2131165440;
  public static final int hint_pressed_alpha_material_dark = 2131165441;
  public static final int hint_pressed_alpha_material_light = 2131165442;
  /**
   * Wrapped declarations like this one behave the same as single-line ones; 2131165450 to
   * 2131165452 are three ordinary constants.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame =
      2131165450;
  public static final int item_touch_helper_swipe_escape_max_velocity =
      2131165451;
  public static final int item_touch_helper_swipe_escape_velocity =
      2131165452;
  /**
   * The _override field holds 2131165476, one above this field's 2131165475; the two stay distinct
   * names with distinct values.
   */
  public static final int material_text_view_test_line_height = 2131165475;
  public static final int material_text_view_test_line_height_override =
      2131165476;

  /* Material dimensions */
  public static final int design_appbar_elevation;
  /**
   * This group mixes constant fields with blank finals; only fields declared without an
   * initializer, such as design_appbar_elevation just above, get their value in the static block.
   */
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
  public static final int design_bottom_sheet_elevation = 2131165337;
  public static final int design_bottom_sheet_modal_elevation = 2131165338;
  /**
   * Declared without a value, this blank final receives 2131165339 in the static block. It is not
   * a constant variable, so it cannot label a switch case or fill an annotation element, and a
   * read from another class loads the value from Dimens at run time.
   */
  public static final int design_bottom_sheet_peek_height_min;
  public static final int design_fab_border_width = 2131165340;
  public static final int design_fab_elevation = 2131165341;
  public static final int design_fab_image_size = 2131165342;
  /**
   * Both fab sizes are blank finals, assigned 2131165343 and 2131165344 in the static block; javac
   * rejects the class if either is assigned zero times or twice.
   */
  public static final int design_fab_size_mini;
  public static final int design_fab_size_normal;
  public static final int design_fab_translation_z_hovered_focused = 2131165345;
  public static final int design_fab_translation_z_pressed = 2131165346;
  public static final int design_navigation_elevation = 2131165347;
  public static final int design_navigation_icon_padding = 2131165348;
  /**
   * Blank final set to 2131165349 in the static block; unlike design_navigation_icon_padding
   * above, which javac inlines, this one is read through Dimens at run time.
   */
  public static final int design_navigation_icon_size;
  /**
   * Listed small, medium, large, the values run downward: 2131165613 (assigned in the static
   * block), 2131165612, 2131165611. Nothing in the class relies on their relative order.
   */
  public static final int mtrl_shape_corner_size_small_component;
  public static final int mtrl_shape_corner_size_medium_component = 2131165612;
  public static final int mtrl_shape_corner_size_large_component = 2131165611;
  /**
   * Holds 2131165734, the largest number in the class; it leaves 16317913 below Integer.MAX_VALUE,
   * so the overflow headroom noted for the abc_ group applies here as well.
   */
  public static final int test_mtrl_calendar_day_cornerSize = 2131165734;
  public static final int mtrl_badge_long_text_horizontal_padding = 2131165489;
  public static final int mtrl_badge_radius = 2131165490;
  public static final int mtrl_badge_text_size = 2131165491;
  public static final int mtrl_badge_vertical_offset = 2131165492;
  public static final int mtrl_badge_with_text_radius = 2131165493;
  public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165494;
  /**
   * Blank final given 2131165495 in the static block, while its neighbors 2131165494 and
   * 2131165496 are plain constants.
   */
  public static final int mtrl_bottomappbar_fab_bottom_margin;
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
  public static final int mtrl_calendar_action_padding = 2131165522;
  public static final int mtrl_calendar_bottom_padding = 2131165523;
  public static final int mtrl_calendar_content_padding = 2131165524;
  public static final int mtrl_calendar_day_corner = 2131165525;
  /**
   * Blank final set to 2131165526, so mtrl_calendar_day_height is fetched from Dimens when read,
   * while mtrl_calendar_day_width below, 2131165530, is inlined into readers.
   */
  public static final int mtrl_calendar_day_height;
  public static final int mtrl_calendar_day_horizontal_padding = 2131165527;
  public static final int mtrl_calendar_day_today_stroke = 2131165528;
  public static final int mtrl_calendar_day_vertical_padding = 2131165529;
  public static final int mtrl_calendar_day_width = 2131165530;
  public static final int mtrl_calendar_days_of_week_height = 2131165531;
  public static final int mtrl_calendar_dialog_background_inset = 2131165532;
  public static final int mtrl_calendar_header_content_padding = 2131165533;
  public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165534;
  public static final int mtrl_calendar_header_height = 2131165535;
  public static final int mtrl_calendar_header_height_fullscreen = 2131165536;
  public static final int mtrl_calendar_header_selection_line_height = 2131165537;
  public static final int mtrl_calendar_header_text_padding = 2131165538;
  public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165539;
  public static final int mtrl_calendar_header_toggle_margin_top = 2131165540;
  public static final int mtrl_calendar_maximum_default_fullscreen_width = 2131165541;
  public static final int mtrl_calendar_month_horizontal_padding = 2131165542;
  public static final int mtrl_calendar_month_vertical_padding = 2131165543;
  public static final int mtrl_calendar_navigation_bottom_padding = 2131165544;
  public static final int mtrl_calendar_navigation_height = 2131165545;
  public static final int mtrl_calendar_navigation_top_padding = 2131165546;
  public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165547;
  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165548;
  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165549;
  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165550;
  public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165551;
  public static final int mtrl_calendar_text_input_padding_top = 2131165552;
  public static final int mtrl_calendar_title_baseline_to_top = 2131165553;
  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165554;
  public static final int mtrl_calendar_year_corner = 2131165555;
  public static final int mtrl_calendar_year_height = 2131165556;
  public static final int mtrl_calendar_year_horizontal_padding = 2131165557;
  public static final int mtrl_calendar_year_vertical_padding = 2131165558;
  public static final int mtrl_calendar_year_width = 2131165559;
  public static final int mtrl_card_checked_icon_margin = 2131165560;
  public static final int mtrl_card_checked_icon_size = 2131165561;
  public static final int mtrl_card_corner_radius = 2131165562;
  public static final int mtrl_card_dragged_z = 2131165563;
  public static final int mtrl_card_elevation = 2131165564;
  public static final int mtrl_card_spacing = 2131165565;
  public static final int mtrl_chip_pressed_translation_z = 2131165566;
  public static final int mtrl_chip_text_size = 2131165567;
  public static final int mtrl_emphasis_disabled = 2131165568;
  public static final int mtrl_emphasis_high_type = 2131165569;
  public static final int mtrl_emphasis_medium = 2131165570;
  /**
   * Both exposed dropdown popup fields without initializers take 2131165571 and 2131165573 in the
   * static block; the vertical offset between them is an inline constant, 2131165572.
   */
  public static final int mtrl_exposed_dropdown_menu_popup_elevation;
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165572;
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;
  public static final int mtrl_extended_fab_bottom_padding = 2131165574;
  public static final int mtrl_extended_fab_corner_radius = 2131165575;
  public static final int mtrl_extended_fab_disabled_elevation = 2131165576;
  public static final int mtrl_extended_fab_disabled_translation_z = 2131165577;
  public static final int mtrl_extended_fab_elevation = 2131165578;
  public static final int mtrl_extended_fab_end_padding = 2131165579;
  public static final int mtrl_extended_fab_end_padding_icon = 2131165580;
  public static final int mtrl_extended_fab_icon_size = 2131165581;
  public static final int mtrl_extended_fab_icon_text_spacing = 2131165582;
  public static final int mtrl_extended_fab_min_height = 2131165583;
  public static final int mtrl_extended_fab_min_width = 2131165584;
  public static final int mtrl_extended_fab_start_padding = 2131165585;
  public static final int mtrl_extended_fab_start_padding_icon = 2131165586;
  public static final int mtrl_extended_fab_top_padding = 2131165587;
  public static final int mtrl_extended_fab_translation_z_base = 2131165588;
  public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165589;
  public static final int mtrl_extended_fab_translation_z_pressed = 2131165590;
  public static final int mtrl_fab_elevation = 2131165591;
  /**
   * Blank final set to 2131165592 in the static block, so it is not a constant, unlike
   * mtrl_min_touch_target_size further down.
   */
  public static final int mtrl_fab_min_touch_target;
  public static final int mtrl_fab_translation_z_hovered_focused = 2131165593;
  public static final int mtrl_fab_translation_z_pressed = 2131165594;
  public static final int mtrl_high_ripple_default_alpha = 2131165595;
  public static final int mtrl_high_ripple_focused_alpha = 2131165596;
  public static final int mtrl_high_ripple_hovered_alpha = 2131165597;
  public static final int mtrl_high_ripple_pressed_alpha = 2131165598;
  public static final int mtrl_large_touch_target = 2131165599;
  public static final int mtrl_low_ripple_default_alpha = 2131165600;
  public static final int mtrl_low_ripple_focused_alpha = 2131165601;
  public static final int mtrl_low_ripple_hovered_alpha = 2131165602;
  public static final int mtrl_low_ripple_pressed_alpha = 2131165603;
  public static final int mtrl_min_touch_target_size = 2131165604;
  public static final int mtrl_navigation_elevation = 2131165605;
  public static final int mtrl_navigation_item_horizontal_padding = 2131165606;
  public static final int mtrl_navigation_item_icon_padding = 2131165607;
  public static final int mtrl_navigation_item_icon_size = 2131165608;
  public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165609;
  public static final int mtrl_navigation_item_shape_vertical_margin = 2131165610;
  public static final int mtrl_snackbar_action_text_color_alpha = 2131165614;
  /**
   * Blank final assigned 2131165615 in the static block, while the similarly named
   * design_snackbar_background_corner_radius further down is a constant holding 2131165357; the
   * two names hold different numbers.
   */
  public static final int mtrl_snackbar_background_corner_radius;
  public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165616;
  public static final int mtrl_snackbar_margin = 2131165617;
  public static final int mtrl_switch_thumb_elevation = 2131165618;
  public static final int mtrl_textinput_box_corner_radius_medium = 2131165619;
  public static final int mtrl_textinput_box_corner_radius_small = 2131165620;
  /**
   * These three text input box fields are blank finals, set to 2131165621, 2131165622 and
   * 2131165623 by the last three assignments of the static block.
   */
  public static final int mtrl_textinput_box_label_cutout_padding;
  public static final int mtrl_textinput_box_stroke_width_default;
  public static final int mtrl_textinput_box_stroke_width_focused;
  public static final int mtrl_textinput_end_icon_margin_start = 2131165624;
  public static final int mtrl_textinput_outline_box_expanded_padding = 2131165625;
  public static final int mtrl_textinput_start_icon_margin_end = 2131165626;
  public static final int mtrl_toolbar_default_height = 2131165627;
  /**
   * The design_snackbar_ fields continue after the mtrl_ group and are interrupted by
   * design_navigation_ fields, so related names are not contiguous in the source.
   */
  public static final int design_snackbar_action_inline_max_width = 2131165355;
  public static final int design_snackbar_action_text_color_alpha = 2131165356;
  public static final int design_snackbar_background_corner_radius = 2131165357;
  public static final int design_snackbar_elevation = 2131165358;
  public static final int design_snackbar_extra_spacing_horizontal = 2131165359;
  public static final int design_snackbar_max_width = 2131165360;
  public static final int design_snackbar_min_width = 2131165361;
  public static final int design_snackbar_padding_horizontal = 2131165362;
  /**
   * Blank final set to 2131165363; its two-line counterpart below gets 2131165364, and both are
   * read from Dimens at run time.
   */
  public static final int design_snackbar_padding_vertical;
  public static final int design_navigation_item_horizontal_padding = 2131165350;
  public static final int design_navigation_item_icon_padding = 2131165351;
  public static final int design_navigation_max_width = 2131165352;
  public static final int design_navigation_padding_bottom = 2131165353;
  public static final int design_navigation_separator_vertical_padding = 2131165354;
  public static final int design_snackbar_padding_vertical_2lines;
  public static final int design_tab_max_width = 2131165366;
  /**
   * Blank final given 2131165367, while design_tab_max_width just above, 2131165366, is a
   * constant.
   */
  public static final int design_tab_scrollable_min_width;
  /**
   * Placed among the tab fields though named for the snackbar; its value, 2131165365, comes right
   * after the snackbar padding values assigned in the static block.
   */
  public static final int design_snackbar_text_size = 2131165365;
  public static final int design_tab_text_size = 2131165368;
  /**
   * The last two blank finals get 2131165369 and 2131165370 in the static block;
   * design_tab_text_size above is a constant holding 2131165368.
   */
  public static final int design_tab_text_size_2line;
  public static final int design_textinput_caption_translate_y;

  // These are assigned here rather than inline, so they are not compile-time constants.
  static {
    // The block runs once, during class initialization, after the literal-initialized constants
    // are already set. Each of the twenty blank finals gets exactly one assignment here, as
    // javac's definite-assignment check requires; none reads another field, so the order of these
    // lines does not matter.
    design_appbar_elevation = 2131165325;
    design_bottom_sheet_peek_height_min = 2131165339;
    design_fab_size_mini = 2131165343;
    design_fab_size_normal = 2131165344;
    design_navigation_icon_size = 2131165349;
    design_snackbar_padding_vertical = 2131165363;
    design_snackbar_padding_vertical_2lines = 2131165364;
    design_tab_scrollable_min_width = 2131165367;
    design_tab_text_size_2line = 2131165369;
    design_textinput_caption_translate_y = 2131165370;
    // The mtrl_ blank finals follow in a different order from their declarations:
    // mtrl_shape_corner_size_small_component is declared before
    // mtrl_bottomappbar_fab_bottom_margin but assigned after it.
    mtrl_bottomappbar_fab_bottom_margin = 2131165495;
    mtrl_calendar_day_height = 2131165526;
    mtrl_exposed_dropdown_menu_popup_elevation = 2131165571;
    mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165573;
    mtrl_fab_min_touch_target = 2131165592;
    mtrl_shape_corner_size_small_component = 2131165613;
    mtrl_snackbar_background_corner_radius = 2131165615;
    mtrl_textinput_box_label_cutout_padding = 2131165621;
    mtrl_textinput_box_stroke_width_default = 2131165622;
    // Last assignment in the block. Once initialization completes, a run-time read of any of the
    // twenty fields sees its assigned number, and no code in the class changes it afterward.
    mtrl_textinput_box_stroke_width_focused = 2131165623;
  }
}
