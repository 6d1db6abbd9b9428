/*
 * Maps each drawable name to a fixed positive int, so other classes can refer to a drawable by a
 * named constant and get its number at compile time. The 700 fields span 2131230726 to 2131231465,
 * which is 740 values in all, and the 40 values no field takes fall in 15 gaps. Each field's value
 * is strictly greater than the one declared before it, so no two fields share a value and
 * declaration order matches numeric order. Fields hold only literals and never refer to each
 * other, so there is no shared state and no order of calls to keep.
 */
package com.selbero.azimov;

/**
 * Holds one int identifier per drawable, sorted by name with values ascending by 1 through most of
 * the list. Every field is a static final int given a literal value, so it is a compile-time
 * constant: the compiler copies the number into each class that reads it. If a value here changes,
 * every class that uses it must be recompiled, or it will keep the old number. The values are not
 * contiguous, so code must never work out one identifier by adding to or subtracting from another.
 * For example, actionbar_bg is 2131230816, and 2131230817 belongs to no field in this class. The
 * class has no instance members.
 */
public final class DrawableIds {
  /**
   * This is the lowest value in the class. The earlier numbers from the same run do not appear
   * here, so no loop or range check may assume the values start at this field.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;

  /**
   * Until the first gap, a field's value minus 2131230726 equals its position counted from 0. This
   * field gives 1, and actionbar_bg gives 90 as the 91st field. Past that gap the two drift apart,
   * so an index into a per-field array must come from the field's place in the array, not from its
   * value.
   */
  public static final int abc_action_bar_item_background_material = 2131230727;

  public static final int abc_btn_borderless_material = 2131230728;

  public static final int abc_btn_check_material = 2131230729;

  /**
   * This field and its neighbours show the general pattern of one step per field: 2131230729 for
   * the check drawable, then 2131230730 for its animated form. That pattern only holds between the
   * gaps listed further down.
   */
  public static final int abc_btn_check_material_anim = 2131230730;

  /**
   * The trailing digits belong to the name and are not added to the value.
   * abc_btn_check_to_on_mtrl_015 is 2131230732, just 1 above the _000 field at 2131230731, not 15
   * above it.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;

  public static final int abc_btn_colored_material = 2131230733;

  public static final int abc_btn_default_mtrl_shape = 2131230734;

  public static final int abc_btn_radio_material = 2131230735;

  public static final int abc_btn_radio_material_anim = 2131230736;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738;

  /**
   * Here too the suffix says nothing about the number. The _00012 field is 2131230740, 1 above
   * _00001 at 2131230739, since values follow the name order of the whole class and not the digits
   * inside a name.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230739;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230740;

  public static final int abc_cab_background_internal_bg = 2131230741;

  public static final int abc_cab_background_top_material = 2131230742;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230743;

  public static final int abc_control_background_material = 2131230744;

  public static final int abc_dialog_material_background = 2131230745;

  public static final int abc_edit_text_material = 2131230746;

  public static final int abc_ic_ab_back_holo_dark = 2131230747;

  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  public static final int abc_ic_star_black_16dp = 2131230760;

  public static final int abc_ic_star_black_36dp = 2131230761;

  public static final int abc_ic_star_black_48dp = 2131230762;

  public static final int abc_ic_star_half_black_16dp = 2131230763;

  public static final int abc_ic_star_half_black_36dp = 2131230764;

  public static final int abc_ic_star_half_black_48dp = 2131230765;

  public static final int abc_ic_voice_search_api_material = 2131230766;

  /**
   * Names compare character by character by code, so every abc_ic_ field comes before
   * abc_item_background_holo_dark. The sixth characters are 'c' and 't', and 'c' is lower.
   */
  public static final int abc_item_background_holo_dark = 2131230767;

  public static final int abc_item_background_holo_light = 2131230768;

  public static final int abc_list_divider_material = 2131230769;

  public static final int abc_list_divider_mtrl_alpha = 2131230770;

  public static final int abc_list_focused_holo = 2131230771;

  public static final int abc_list_longpressed_holo = 2131230772;

  public static final int abc_list_pressed_holo_dark = 2131230773;

  public static final int abc_list_pressed_holo_light = 2131230774;

  /**
   * Within the abc_list_ names, each field ending in _holo_dark sits right before its _holo_light
   * partner, since 'd' sorts before 'l'; here those values are 2131230775 and 2131230776. That
   * adjacency comes from name order only, so code that picks a theme should name both fields
   * rather than add 1 to the dark one.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

  public static final int abc_list_selector_background_transition_holo_light = 2131230776;

  public static final int abc_list_selector_disabled_holo_dark = 2131230777;

  public static final int abc_list_selector_disabled_holo_light = 2131230778;

  public static final int abc_list_selector_holo_dark = 2131230779;

  public static final int abc_list_selector_holo_light = 2131230780;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public static final int abc_popup_background_mtrl_mult = 2131230782;

  public static final int abc_ratingbar_indicator_material = 2131230783;

  public static final int abc_ratingbar_material = 2131230784;

  public static final int abc_ratingbar_small_material = 2131230785;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

  public static final int abc_seekbar_thumb_material = 2131230791;

  public static final int abc_seekbar_tick_mark_material = 2131230792;

  public static final int abc_seekbar_track_material = 2131230793;

  public static final int abc_spinner_mtrl_am_alpha = 2131230794;

  public static final int abc_spinner_textfield_background_material = 2131230795;

  public static final int abc_switch_thumb_material = 2131230796;

  public static final int abc_switch_track_mtrl_alpha = 2131230797;

  public static final int abc_tab_indicator_material = 2131230798;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

  public static final int abc_text_cursor_material = 2131230800;

  /**
   * The six text_select_handle fields, 2131230801 to 2131230806, form left, middle and right pairs
   * of dark then light. Choosing one from a side and a theme needs an explicit mapping, for
   * example a switch over both, because this layout follows only from name order.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;

  public static final int abc_textfield_default_mtrl_alpha = 2131230808;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;

  public static final int abc_textfield_search_material = 2131230811;

  /**
   * abc_vector_test is the last abc_ field. The 87 abc_ fields, 2131230726 to 2131230812, have no
   * gap, so a check that an id lies between those two bounds, both inclusive, matches exactly the
   * abc_ fields here.
   */
  public static final int abc_vector_test = 2131230812;

  /**
   * action_bar_icon sorts ahead of actionbar_bg because, after the shared 'action', the next
   * characters are '_' (code 95) and 'b' (code 98). Underscores are not skipped when ordering
   * names, so a name added here must be placed by these codes to keep the order.
   */
  public static final int action_bar_icon = 2131230813;

  public static final int action_links_tile_place_holder = 2131230814;

  public static final int action_view_matches = 2131230815;

  public static final int actionbar_bg = 2131230816;

  /**
   * This is a gap of 2 after actionbar_bg (2131230816 to 2131230818). Any lookup that indexes an
   * array by (id - first id) would need an empty slot here.
   */
  public static final int app_icon = 2131230818;

  /**
   * arrow_right is 2131230819, which is 93 above the first field, yet only 92 fields precede it,
   * because one value after actionbar_bg is unused. By warning_yellow that drift between value
   * offset and position reaches 40.
   */
  public static final int arrow_right = 2131230819;

  public static final int attendee_list_login = 2131230820;

  public static final int avd_hide_password = 2131230821;

  public static final int avd_show_password = 2131230822;

  public static final int background_accent_roundable = 2131230823;

  public static final int bg_activated_matches = 2131230824;

  public static final int bg_message_bot_info = 2131230825;

  public static final int bg_selector = 2131230826;

  public static final int bg_selector_matches = 2131230827;

  public static final int bg_selector_push_inbox = 2131230828;

  public static final int bg_selector_tabs = 2131230829;

  public static final int bg_session_live_message = 2131230830;

  public static final int bot_navigation_avatar = 2131230831;

  public static final int bottom_gradient_black = 2131230832;

  public static final int bottombar_bg = 2131230833;

  public static final int bottombar_item_bg = 2131230834;

  public static final int bottombar_stroke_bg = 2131230835;

  /**
   * A name that is a prefix of another sorts first, so each base field comes just before its
   * _normal and _pressed forms: btn_change_date is 2131230836, followed by 2131230837 and
   * 2131230838. btn_change_filter repeats that triple at 2131230839 to 2131230841.
   */
  public static final int btn_change_date = 2131230836;

  public static final int btn_change_date_normal = 2131230837;

  public static final int btn_change_date_pressed = 2131230838;

  public static final int btn_change_filter = 2131230839;

  public static final int btn_change_filter_normal = 2131230840;

  public static final int btn_change_filter_pressed = 2131230841;

  /**
   * btn_check_off_holo_dark precedes the btn_checkbox_ fields because at the tenth character '_'
   * is lower than 'b'. The btn_checkmark fields come after those, as 'b' is lower than 'm'.
   */
  public static final int btn_check_off_holo_dark = 2131230842;

  public static final int btn_checkbox_checked_mtrl = 2131230843;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230844;

  public static final int btn_checkbox_unchecked_mtrl = 2131230845;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230846;

  public static final int btn_checkmark = 2131230847;

  public static final int btn_checkmark_off = 2131230848;

  public static final int btn_checkmark_on = 2131230849;

  /**
   * btn_default and its nine longer forms take 2131230850 to 2131230859. btn_default_selected is
   * the last of them, after all btn_default_secondary_ fields, because past the shared 'se' the
   * letters are 'c' for secondary and 'l' for selected.
   */
  public static final int btn_default = 2131230850;

  public static final int btn_default_normal = 2131230851;

  public static final int btn_default_normal_disable = 2131230852;

  public static final int btn_default_pressed = 2131230853;

  public static final int btn_default_secondary = 2131230854;

  public static final int btn_default_secondary_normal = 2131230855;

  public static final int btn_default_secondary_normal_disable = 2131230856;

  public static final int btn_default_secondary_pressed = 2131230857;

  public static final int btn_default_secondary_selected = 2131230858;

  public static final int btn_default_selected = 2131230859;

  public static final int btn_event_favorite_0 = 2131230860;

  /**
   * btn_favorite_0 to btn_favorite_3 take 2131230861 to 2131230864. Turning a level n into a field
   * should go through a switch or an array listing the four fields; a level outside 0 to 3 then
   * finds no entry instead of landing on btn_favorite_permanent at 2131230865. Because every value
   * is distinct, any set of these fields can serve as case labels without a duplicate-label
   * compile error.
   */
  public static final int btn_favorite_0 = 2131230861;

  public static final int btn_favorite_1 = 2131230862;

  public static final int btn_favorite_2 = 2131230863;

  public static final int btn_favorite_3 = 2131230864;

  public static final int btn_favorite_permanent = 2131230865;

  public static final int btn_map_contract = 2131230866;

  public static final int btn_play = 2131230867;

  public static final int btn_play_normal = 2131230868;

  public static final int btn_play_pressed = 2131230869;

  /**
   * btn_radio and its eight longer forms take the nine values 2131230870 to 2131230878. The value
   * after btn_radio_selected is the first of five unused ones, so a scan upward from btn_radio
   * meets no other field until btn_tags.
   */
  public static final int btn_radio = 2131230870;

  public static final int btn_radio_disabled = 2131230871;

  public static final int btn_radio_normal = 2131230872;

  public static final int btn_radio_off_mtrl = 2131230873;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230874;

  public static final int btn_radio_on_mtrl = 2131230875;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230876;

  public static final int btn_radio_pressed = 2131230877;

  public static final int btn_radio_selected = 2131230878;

  /**
   * This jumps 6 from btn_radio_selected (2131230878 to 2131230884). None of the five values in
   * between appear in this class.
   */
  public static final int btn_tags = 2131230884;

  /**
   * btn_tags and btn_unfavoritable are 1 apart, but 2131230879 to 2131230883 below them and
   * 2131230886 above them name nothing here, so a reverse lookup of those values must report that
   * no field matches.
   */
  public static final int btn_unfavoritable = 2131230885;

  /**
   * This is a gap of 2 after btn_unfavoritable (2131230885 to 2131230887).
   */
  public static final int camera = 2131230887;

  public static final int check_label = 2131230888;

  public static final int checkmark_applyall = 2131230889;

  public static final int checkmark_gray = 2131230890;

  public static final int checkmark_regular = 2131230891;

  /**
   * circle and its three longer forms come before circular_progress because the fifth letters
   * compare 'l' ahead of 'u'. The four circle fields take 2131230892 to 2131230895.
   */
  public static final int circle = 2131230892;

  public static final int circle_attendee_list_header = 2131230893;

  public static final int circle_blue = 2131230894;

  public static final int circle_with_accent = 2131230895;

  public static final int circular_progress = 2131230896;

  /**
   * The 28 fields that begin with this prefix, 2131230897 to 2131230924, have no gap between them.
   * common_full_open_on_phone follows at 2131230925 because after 'com' the characters are '_' and
   * 'm', and '_' is lower.
   */
  public static final int com_facebook_auth_dialog_background = 2131230897;

  public static final int com_facebook_auth_dialog_cancel_background = 2131230898;

  public static final int com_facebook_auth_dialog_header_background = 2131230899;

  public static final int com_facebook_button_background = 2131230900;

  public static final int com_facebook_button_icon = 2131230901;

  public static final int com_facebook_button_icon_blue = 2131230902;

  public static final int com_facebook_button_icon_white = 2131230903;

  public static final int com_facebook_button_like_background = 2131230904;

  public static final int com_facebook_button_like_icon_selected = 2131230905;

  public static final int com_facebook_button_login_background = 2131230906;

  public static final int com_facebook_button_login_logo = 2131230907;

  public static final int com_facebook_button_login_silver_background = 2131230908;

  public static final int com_facebook_button_send_background = 2131230909;

  public static final int com_facebook_button_send_icon_blue = 2131230910;

  public static final int com_facebook_button_send_icon_white = 2131230911;

  public static final int com_facebook_close = 2131230912;

  public static final int com_facebook_favicon_blue = 2131230913;

  public static final int com_facebook_profile_picture_blank_portrait = 2131230914;

  public static final int com_facebook_profile_picture_blank_square = 2131230915;

  public static final int com_facebook_send_button_icon = 2131230916;

  public static final int com_facebook_tooltip_black_background = 2131230917;

  public static final int com_facebook_tooltip_black_bottomnub = 2131230918;

  public static final int com_facebook_tooltip_black_topnub = 2131230919;

  public static final int com_facebook_tooltip_black_xout = 2131230920;

  public static final int com_facebook_tooltip_blue_background = 2131230921;

  public static final int com_facebook_tooltip_blue_bottomnub = 2131230922;

  public static final int com_facebook_tooltip_blue_topnub = 2131230923;

  public static final int com_facebook_tooltip_blue_xout = 2131230924;

  public static final int common_full_open_on_phone = 2131230925;

  /**
   * The nine _icon_ fields (2131230926 to 2131230934) and the nine _text_ fields (2131230935 to
   * 2131230943) carry the same suffixes in the same order, so matching names happen to be 9 apart:
   * _icon_disabled is 2131230930 and _text_disabled is 2131230939. Code should still map each pair
   * by name, since that distance follows only from the two sets having the same size.
   */
  public static final int common_google_signin_btn_icon_dark = 2131230926;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230927;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230928;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230929;

  public static final int common_google_signin_btn_icon_disabled = 2131230930;

  public static final int common_google_signin_btn_icon_light = 2131230931;

  public static final int common_google_signin_btn_icon_light_focused = 2131230932;

  public static final int common_google_signin_btn_icon_light_normal = 2131230933;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230934;

  public static final int common_google_signin_btn_text_dark = 2131230935;

  public static final int common_google_signin_btn_text_dark_focused = 2131230936;

  public static final int common_google_signin_btn_text_dark_normal = 2131230937;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230938;

  public static final int common_google_signin_btn_text_disabled = 2131230939;

  public static final int common_google_signin_btn_text_light = 2131230940;

  public static final int common_google_signin_btn_text_light_focused = 2131230941;

  public static final int common_google_signin_btn_text_light_normal = 2131230942;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230943;

  public static final int compass = 2131230944;

  public static final int deep_map_find_me_normal = 2131230945;

  /**
   * This is a gap of 2 after deep_map_find_me_normal (2131230945 to 2131230947).
   */
  public static final int delete_tags = 2131230947;

  /**
   * The six design_ fields run from 2131230948 to 2131230953. design_ic_visibility and
   * design_ic_visibility_off are neighbours at 2131230950 and 2131230951, as the shorter name
   * sorts first.
   */
  public static final int design_bottom_navigation_item_background = 2131230948;

  public static final int design_fab_background = 2131230949;

  public static final int design_ic_visibility = 2131230950;

  public static final int design_ic_visibility_off = 2131230951;

  public static final int design_password_eye = 2131230952;

  public static final int design_snackbar_background = 2131230953;

  public static final int detail_header_text_bg = 2131230954;

  public static final int detail_thumb_bg = 2131230955;

  /**
   * This is a gap of 2 after detail_thumb_bg (2131230955 to 2131230957).
   */
  public static final int details_placeholder_generic = 2131230957;

  /**
   * The six details_placeholder_generic_ suffixes differ from those of placeholder_generic_
   * further down, which adds _wide and lacks _exhibitor and _speaker. So the two families are not
   * a fixed distance apart: the _event pair differs by 363 and the _index pair by 362.
   */
  public static final int details_placeholder_generic_attendee = 2131230958;

  public static final int details_placeholder_generic_event = 2131230959;

  public static final int details_placeholder_generic_exhibitor = 2131230960;

  public static final int details_placeholder_generic_index = 2131230961;

  public static final int details_placeholder_generic_speaker = 2131230962;

  public static final int details_placeholder_generic_venue = 2131230963;

  public static final int details_row_bg = 2131230964;

  /**
   * This is a gap of 2 after details_row_bg (2131230964 to 2131230966).
   */
  public static final int details_tabpageindicator_tab_bg = 2131230966;

  public static final int discover_db_download_arrow = 2131230967;

  public static final int discover_placeholder = 2131230968;

  /**
   * dot_indicator and dot_indicator_selected are 2131230969 and 2131230970. A selected flag should
   * choose between the two fields with a condition. Adding 1 to an unselected id would misfire for
   * pairs broken by a gap: 2131230946, one above deep_map_find_me_normal, belongs to no field.
   */
  public static final int dot_indicator = 2131230969;

  public static final int dot_indicator_selected = 2131230970;

  /**
   * This is a gap of 2 after dot_indicator_selected (2131230970 to 2131230972).
   */
  public static final int email_icon = 2131230972;

  public static final int enlarge = 2131230973;

  public static final int experience_table_header = 2131230974;

  public static final int fab_bg_mini = 2131230975;

  public static final int fab_bg_normal = 2131230976;

  public static final int facebook_icon = 2131230977;

  public static final int facebook_post = 2131230978;

  public static final int fast_scroller_handle_rounded = 2131230979;

  public static final int favorite_degree_popup = 2131230980;

  /**
   * The four filter_icon_ fields run off, off_base, on, on_base from 2131230981 to 2131230984,
   * since _off and _off_base share a prefix and 'f' sorts before 'n'. Each state and its _base
   * form are neighbours, yet the mapping from state to field should be written out rather than
   * computed.
   */
  public static final int filter_icon_off = 2131230981;

  public static final int filter_icon_off_base = 2131230982;

  public static final int filter_icon_on = 2131230983;

  public static final int filter_icon_on_base = 2131230984;

  public static final int filters_arrow = 2131230985;

  public static final int filters_back_arrow = 2131230986;

  public static final int filters_selection_bg = 2131230987;

  public static final int filters_topfilter_all_thumb = 2131230988;

  public static final int footer_preferences = 2131230989;

  public static final int fullscreenback = 2131230990;

  public static final int game_action_count_badge = 2131230991;

  public static final int game_add_button = 2131230992;

  /**
   * The four rank fields, 2131230993 to 2131230996, come in the alphabetical order first, second,
   * third, top10. A rank must be mapped to a field explicitly, and ranks beyond those four have no
   * field.
   */
  public static final int game_header_stats_my_rank_first_bg = 2131230993;

  public static final int game_header_stats_my_rank_second_bg = 2131230994;

  public static final int game_header_stats_my_rank_third_bg = 2131230995;

  public static final int game_header_stats_my_rank_top10_bg = 2131230996;

  public static final int game_my_network_empty_icon = 2131230997;

  public static final int gesture_pan = 2131230998;

  public static final int gesture_pinch = 2131230999;

  public static final int googleg_disabled_color_18 = 2131231000;

  public static final int googleg_standard_color_18 = 2131231001;

  public static final int heart_cannes = 2131231002;

  public static final int hockeyapp_btn_background = 2131231003;

  /**
   * ic_ fields start here at 2131231004 and end with ic_view_terms_of_service at 2131231155. Of
   * those 152 values only 2131231015 is unused, which leaves 151 fields. Since values rise
   * strictly through the class, a sorted int array of these ids supports Arrays.binarySearch for
   * reverse lookup. The array must be listed in source order or sorted first, because reflection
   * does not promise fields in declaration order.
   */
  public static final int ic_action_refresh = 2131231004;

  public static final int ic_addalert_on = 2131231005;

  public static final int ic_addreminder_off = 2131231006;

  public static final int ic_addreminder_on = 2131231007;

  public static final int ic_arrow_back_padded = 2131231008;

  public static final int ic_beacon_notif = 2131231009;

  public static final int ic_btn_home = 2131231010;

  public static final int ic_calendar_black_24dp = 2131231011;

  public static final int ic_checked = 2131231012;

  public static final int ic_clear_black_24dp = 2131231013;

  public static final int ic_close_search = 2131231014;

  /**
   * This is a gap of 2 after ic_close_search (2131231014 to 2131231016).
   */
  public static final int ic_contact_data_protection_officer = 2131231016;

  public static final int ic_dialog_map = 2131231017;

  public static final int ic_directions = 2131231018;

  public static final int ic_download = 2131231019;

  public static final int ic_download_completed = 2131231020;

  public static final int ic_edit_black_24dp = 2131231021;

  public static final int ic_forward_black = 2131231022;

  public static final int ic_friends_count = 2131231023;

  public static final int ic_game_add_manual = 2131231024;

  public static final int ic_game_add_scan = 2131231025;

  public static final int ic_help = 2131231026;

  public static final int ic_info = 2131231027;

  public static final int ic_keyboard_arrow_left_black_24dp = 2131231028;

  public static final int ic_keyboard_arrow_right_black_24dp = 2131231029;

  public static final int ic_login = 2131231030;

  public static final int ic_loginhelp_dark = 2131231031;

  public static final int ic_logout = 2131231032;

  public static final int ic_mail_read = 2131231033;

  public static final int ic_mail_unread = 2131231034;

  public static final int ic_map_selector = 2131231035;

  public static final int ic_media_control_close = 2131231036;

  public static final int ic_media_control_pause = 2131231037;

  public static final int ic_media_control_play = 2131231038;

  public static final int ic_menu_arrow_down_black_24dp = 2131231039;

  public static final int ic_menu_arrow_up_black_24dp = 2131231040;

  public static final int ic_menu_cancel = 2131231041;

  /**
   * ic_menu_cancel_base follows ic_menu_cancel at 2131231042 because a name sorts right after any
   * name that is its prefix, unless another name fits between them. ic_menu_delete, ic_menu_share,
   * ic_search and ic_send pair with their _base forms the same way.
   */
  public static final int ic_menu_cancel_base = 2131231042;

  public static final int ic_menu_chrome = 2131231043;

  public static final int ic_menu_close = 2131231044;

  public static final int ic_menu_close_clear_cancel = 2131231045;

  public static final int ic_menu_delete = 2131231046;

  public static final int ic_menu_delete_base = 2131231047;

  public static final int ic_menu_directions = 2131231048;

  public static final int ic_menu_info = 2131231049;

  public static final int ic_menu_mic = 2131231050;

  public static final int ic_menu_search = 2131231051;

  public static final int ic_menu_share = 2131231052;

  public static final int ic_menu_share_base = 2131231053;

  public static final int ic_menu_sort_alphabetically = 2131231054;

  public static final int ic_mtrl_checked_circle = 2131231055;

  public static final int ic_mtrl_chip_checked_black = 2131231056;

  public static final int ic_mtrl_chip_checked_circle = 2131231057;

  public static final int ic_mtrl_chip_close_circle = 2131231058;

  public static final int ic_multievent_about = 2131231059;

  public static final int ic_my_profile_inbox = 2131231060;

  public static final int ic_my_profile_notes = 2131231061;

  public static final int ic_my_profile_registration = 2131231062;

  public static final int ic_my_profile_roles = 2131231063;

  public static final int ic_my_profile_settings = 2131231064;

  public static final int ic_my_profile_settings_actionbar = 2131231065;

  public static final int ic_my_profile_settings_base = 2131231066;

  /**
   * The four ic_notification_action_ fields take 2131231067 to 2131231070 in the order pause,
   * play, seek_backward, seek_forward. Code that maps player actions should list each one, since
   * that order is only alphabetical.
   */
  public static final int ic_notification_action_pause = 2131231067;

  public static final int ic_notification_action_play = 2131231068;

  public static final int ic_notification_action_seek_backward = 2131231069;

  public static final int ic_notification_action_seek_forward = 2131231070;

  public static final int ic_notification_small_icon_audio = 2131231071;

  public static final int ic_notification_small_icon_error = 2131231072;

  public static final int ic_notification_small_icon_tour = 2131231073;

  public static final int ic_polls_not_voted = 2131231074;

  public static final int ic_polls_voted = 2131231075;

  public static final int ic_psn_message_send = 2131231076;

  public static final int ic_radio = 2131231077;

  public static final int ic_rich_inbox_unread = 2131231078;

  public static final int ic_row_right = 2131231079;

  public static final int ic_search = 2131231080;

  public static final int ic_search_base = 2131231081;

  public static final int ic_send = 2131231082;

  public static final int ic_send_base = 2131231083;

  public static final int ic_sendmessage = 2131231084;

  public static final int ic_share_settings = 2131231085;

  /**
   * The 63 ic_social_ fields take 2131231086 to 2131231148 with no gap. As keys in a map these
   * ints are boxed to Integer, and the Integer cache only covers -128 to 127, so two boxed copies
   * of one id compare false with ==. Compare them with equals or as int.
   */
  public static final int ic_social_art = 2131231086;

  public static final int ic_social_attendance = 2131231087;

  public static final int ic_social_aurasma = 2131231088;

  public static final int ic_social_award = 2131231089;

  public static final int ic_social_book = 2131231090;

  public static final int ic_social_call = 2131231091;

  public static final int ic_social_camera = 2131231092;

  public static final int ic_social_concierge = 2131231093;

  public static final int ic_social_customerservice = 2131231094;

  public static final int ic_social_dining = 2131231095;

  public static final int ic_social_directions = 2131231096;

  public static final int ic_social_document = 2131231097;

  public static final int ic_social_drinks = 2131231098;

  public static final int ic_social_email = 2131231099;

  public static final int ic_social_evaluation = 2131231100;

  public static final int ic_social_eventbase = 2131231101;

  public static final int ic_social_exclamationpoint = 2131231102;

  public static final int ic_social_facebook = 2131231103;

  public static final int ic_social_feedback = 2131231104;

  public static final int ic_social_film = 2131231105;

  public static final int ic_social_firstaid = 2131231106;

  public static final int ic_social_flickr = 2131231107;

  public static final int ic_social_foursquare = 2131231108;

  public static final int ic_social_gallery = 2131231109;

  public static final int ic_social_googleplus = 2131231110;

  public static final int ic_social_groupme = 2131231111;

  public static final int ic_social_hardhat = 2131231112;

  public static final int ic_social_hashtag = 2131231113;

  public static final int ic_social_heart = 2131231114;

  public static final int ic_social_help = 2131231115;

  public static final int ic_social_hours = 2131231116;

  public static final int ic_social_info = 2131231117;

  public static final int ic_social_instagram = 2131231118;

  public static final int ic_social_link = 2131231119;

  public static final int ic_social_linkedin = 2131231120;

  public static final int ic_social_map = 2131231121;

  public static final int ic_social_mappin = 2131231122;

  public static final int ic_social_merch = 2131231123;

  public static final int ic_social_music = 2131231124;

  public static final int ic_social_phone = 2131231125;

  public static final int ic_social_pinterest = 2131231126;

  public static final int ic_social_play = 2131231127;

  public static final int ic_social_potion = 2131231128;

  public static final int ic_social_rate = 2131231129;

  public static final int ic_social_rss = 2131231130;

  public static final int ic_social_satellite = 2131231131;

  public static final int ic_social_search = 2131231132;

  public static final int ic_social_settings = 2131231133;

  public static final int ic_social_shop = 2131231134;

  public static final int ic_social_signal = 2131231135;

  public static final int ic_social_sms = 2131231136;

  public static final int ic_social_speaker = 2131231137;

  public static final int ic_social_sponsor = 2131231138;

  public static final int ic_social_spotlight = 2131231139;

  public static final int ic_social_tellafriend = 2131231140;

  public static final int ic_social_tickets = 2131231141;

  public static final int ic_social_transit = 2131231142;

  public static final int ic_social_tumblr = 2131231143;

  public static final int ic_social_twitter = 2131231144;

  public static final int ic_social_video = 2131231145;

  public static final int ic_social_vimeo = 2131231146;

  public static final int ic_social_website = 2131231147;

  public static final int ic_social_youtube = 2131231148;

  public static final int ic_stage_selector = 2131231149;

  public static final int ic_survey_default = 2131231150;

  public static final int ic_surveys_details = 2131231151;

  /**
   * This follows ic_surveys_details (2131231151 to 2131231152).
   */
  public static final int ic_tag_more_black = 2131231152;

  public static final int ic_tick = 2131231153;

  public static final int ic_venue_info = 2131231154;

  public static final int ic_view_terms_of_service = 2131231155;

  /**
   * icon_ fields start at 2131231156, after every ic_ field, because at the third character '_'
   * (95) sorts below 'o' (111). The thirteen icon_ fields end at icon_view_reply, 2131231168.
   */
  public static final int icon_camera_placeholder = 2131231156;

  public static final int icon_camera_psn = 2131231157;

  public static final int icon_close = 2131231158;

  public static final int icon_comment = 2131231159;

  public static final int icon_delete = 2131231160;

  public static final int icon_edit = 2131231161;

  public static final int icon_like = 2131231162;

  /**
   * icon_like and icon_like_on are 2131231162 and 2131231163, so a liked flag picks between two
   * adjacent fields. icon_messages follows at 2131231164, so adding 1 to icon_like_on reaches an
   * unrelated field.
   */
  public static final int icon_like_on = 2131231163;

  public static final int icon_messages = 2131231164;

  public static final int icon_people = 2131231165;

  public static final int icon_polls = 2131231166;

  public static final int icon_send_message = 2131231167;

  public static final int icon_view_reply = 2131231168;

  public static final int info_res_info_logo = 2131231169;

  public static final int instagram_refresh = 2131231170;

  public static final int instagram_upload = 2131231171;

  public static final int intro_arrow = 2131231172;

  public static final int label_bg = 2131231173;

  public static final int link_badge = 2131231174;

  public static final int linkedin_icon = 2131231175;

  public static final int list_divider = 2131231176;

  public static final int list_item_bg = 2131231177;

  public static final int loading_bg = 2131231178;

  public static final int locate = 2131231179;

  public static final int locations_floors_dropdown_arrow = 2131231180;

  public static final int lock_label = 2131231181;

  public static final int login_icon = 2131231182;

  public static final int login_screen_gradient = 2131231183;

  public static final int match_cell_bg = 2131231184;

  public static final int matches_arrow = 2131231185;

  public static final int matches_banner_header_bg = 2131231186;

  public static final int meg_list_tab_bg = 2131231187;

  public static final int meg_overlay_background_gradient = 2131231188;

  public static final int meg_sort_button_bg = 2131231189;

  public static final int meg_tile_placeholder = 2131231190;

  public static final int megaphone = 2131231191;

  public static final int menudrawer_badge = 2131231192;

  /**
   * This is a gap of 2 after menudrawer_badge (2131231192 to 2131231194).
   */
  public static final int menudrawer_home_icon = 2131231194;

  /**
   * menudrawer_home_icon and its _normal and _pressed forms take 2131231194 to 2131231196, and the
   * three menudrawer_row_bg fields follow at 2131231197 to 2131231199. menudrawer_badge, at
   * 2131231192, is the only field of this prefix below the gap.
   */
  public static final int menudrawer_home_icon_normal = 2131231195;

  public static final int menudrawer_home_icon_pressed = 2131231196;

  public static final int menudrawer_row_bg = 2131231197;

  public static final int menudrawer_row_bg_pressed = 2131231198;

  public static final int menudrawer_row_bg_selected = 2131231199;

  public static final int menudrawer_title_icon_disabled = 2131231200;

  public static final int moderator = 2131231201;

  /**
   * mtrl_ fields, 2131231202 to 2131231210, sort after moderator because at the second character
   * 'o' is below 't'. They are separate from the abc_ names that contain mtrl further inside.
   */
  public static final int mtrl_dialog_background = 2131231202;

  public static final int mtrl_dropdown_arrow = 2131231203;

  public static final int mtrl_ic_arrow_drop_down = 2131231204;

  public static final int mtrl_ic_arrow_drop_up = 2131231205;

  public static final int mtrl_ic_cancel = 2131231206;

  public static final int mtrl_ic_error = 2131231207;

  public static final int mtrl_popupmenu_background = 2131231208;

  public static final int mtrl_popupmenu_background_dark = 2131231209;

  public static final int mtrl_tabs_default_indicator = 2131231210;

  /**
   * multi_event_tile_title_background (2131231211) sorts before the multievent_ fields because at
   * the sixth character '_' is below 'e'.
   */
  public static final int multi_event_tile_title_background = 2131231211;

  public static final int multievent_header = 2131231212;

  public static final int multievent_list_empty = 2131231213;

  public static final int multievent_search_empty = 2131231214;

  /**
   * The three my_profile_ fields take 2131231215 to 2131231217. The ic_my_profile_ fields sort
   * under ic_ and sit far below, at 2131231060 to 2131231066.
   */
  public static final int my_profile_bg = 2131231215;

  public static final int my_profile_gear_icon = 2131231216;

  public static final int my_profile_login_placeholder = 2131231217;

  /**
   * nav_ fields start at 2131231218 and end with nav_vote at 2131231296. Of those 79 values only
   * 2131231290, after nav_spotlight, is unused, which gives 78 fields. Any two ids in the class
   * differ by at most 739, so subtracting one from another stays well inside int range. Adding two
   * ids overflows, since each is above half of Integer.MAX_VALUE; a midpoint must be computed as
   * low plus half the difference.
   */
  public static final int nav_attendee = 2131231218;

  public static final int nav_audio = 2131231219;

  public static final int nav_aurasma = 2131231220;

  public static final int nav_beer = 2131231221;

  public static final int nav_book = 2131231222;

  public static final int nav_bottles = 2131231223;

  public static final int nav_briefcase = 2131231224;

  public static final int nav_camera = 2131231225;

  public static final int nav_cart = 2131231226;

  public static final int nav_categories = 2131231227;

  public static final int nav_chat = 2131231228;

  public static final int nav_checklist = 2131231229;

  /**
   * nav_checklist2 directly follows nav_checklist because a name sorts right after its prefix. The
   * '2' is compared as a character (code 50), not as a number.
   */
  public static final int nav_checklist2 = 2131231230;

  public static final int nav_clock = 2131231231;

  public static final int nav_comment = 2131231232;

  public static final int nav_cursor = 2131231233;

  public static final int nav_dice = 2131231234;

  public static final int nav_directions = 2131231235;

  public static final int nav_discover = 2131231236;

  public static final int nav_documents = 2131231237;

  public static final int nav_dogtag = 2131231238;

  public static final int nav_drink = 2131231239;

  public static final int nav_ellipse = 2131231240;

  public static final int nav_eventbase = 2131231241;

  public static final int nav_exhibitor = 2131231242;

  public static final int nav_factory = 2131231243;

  public static final int nav_faq = 2131231244;

  public static final int nav_favheart = 2131231245;

  public static final int nav_favstar = 2131231246;

  public static final int nav_festival = 2131231247;

  public static final int nav_film = 2131231248;

  public static final int nav_food = 2131231249;

  public static final int nav_game = 2131231250;

  public static final int nav_gift = 2131231251;

  public static final int nav_globe = 2131231252;

  public static final int nav_handshake = 2131231253;

  public static final int nav_home = 2131231254;

  public static final int nav_info = 2131231255;

  public static final int nav_key = 2131231256;

  public static final int nav_lightbulb = 2131231257;

  public static final int nav_lightning = 2131231258;

  public static final int nav_link = 2131231259;

  public static final int nav_logout = 2131231260;

  public static final int nav_mail = 2131231261;

  public static final int nav_map = 2131231262;

  public static final int nav_mappin = 2131231263;

  public static final int nav_merch = 2131231264;

  public static final int nav_mic = 2131231265;

  public static final int nav_music = 2131231266;

  public static final int nav_news = 2131231267;

  public static final int nav_notes = 2131231268;

  public static final int nav_paperclip = 2131231269;

  public static final int nav_pencil = 2131231270;

  public static final int nav_phone = 2131231271;

  public static final int nav_pictures = 2131231272;

  public static final int nav_plane = 2131231273;

  public static final int nav_play = 2131231274;

  public static final int nav_profile = 2131231275;

  public static final int nav_report = 2131231276;

  public static final int nav_scan = 2131231277;

  public static final int nav_schedule = 2131231278;

  public static final int nav_scheduleinfo = 2131231279;

  public static final int nav_search = 2131231280;

  public static final int nav_search_image = 2131231281;

  public static final int nav_server = 2131231282;

  public static final int nav_settings = 2131231283;

  public static final int nav_share = 2131231284;

  public static final int nav_shoppingbag = 2131231285;

  public static final int nav_speaker = 2131231286;

  public static final int nav_spotify = 2131231287;

  /**
   * nav_spotify_android follows nav_spotify at 2131231288. nav_spotlight sorts after both because
   * at the ninth character 'i' is below 'l'.
   */
  public static final int nav_spotify_android = 2131231288;

  public static final int nav_spotlight = 2131231289;

  /**
   * This is a gap of 2 after nav_spotlight (2131231289 to 2131231291).
   */
  public static final int nav_ticket = 2131231291;

  public static final int nav_transit = 2131231292;

  public static final int nav_tv = 2131231293;

  public static final int nav_user = 2131231294;

  public static final int nav_video = 2131231295;

  public static final int nav_vote = 2131231296;

  /**
   * navigation_empty_icon comes after nav_vote, the last nav_ field, because at the fourth
   * character '_' (95) sorts below 'i' (105). A range check over the nav_ fields must stop at
   * 2131231296 to leave this field out.
   */
  public static final int navigation_empty_icon = 2131231297;

  public static final int networking_attendees = 2131231298;

  public static final int networking_beacons = 2131231299;

  public static final int networking_calendar = 2131231300;

  public static final int networking_tags = 2131231301;

  public static final int networking_wifi = 2131231302;

  /**
   * The twelve notification_ fields take 2131231303 to 2131231314.
   * notify_panel_notification_icon_bg follows them because after the shared 'notif' the letters
   * are 'i' and 'y'.
   */
  public static final int notification_action_background = 2131231303;

  public static final int notification_bg = 2131231304;

  public static final int notification_bg_low = 2131231305;

  public static final int notification_bg_low_normal = 2131231306;

  public static final int notification_bg_low_pressed = 2131231307;

  public static final int notification_bg_normal = 2131231308;

  public static final int notification_bg_normal_pressed = 2131231309;

  public static final int notification_icon = 2131231310;

  public static final int notification_icon_background = 2131231311;

  public static final int notification_template_icon_bg = 2131231312;

  public static final int notification_template_icon_low_bg = 2131231313;

  public static final int notification_tile_bg = 2131231314;

  public static final int notify_panel_notification_icon_bg = 2131231315;

  /**
   * This is a gap of 2 after notify_panel_notification_icon_bg (2131231315 to 2131231317).
   */
  public static final int pid_tile_placeholder = 2131231317;

  public static final int pin_default = 2131231318;

  public static final int pin_mypin = 2131231319;

  public static final int placeholder_generic = 2131231320;

  public static final int placeholder_generic_attendee = 2131231321;

  public static final int placeholder_generic_event = 2131231322;

  public static final int placeholder_generic_index = 2131231323;

  /**
   * This is a gap of 2 after placeholder_generic_index (2131231323 to 2131231325).
   */
  public static final int placeholder_generic_venue = 2131231325;

  /**
   * placeholder_generic_wide, at 2131231326, ends the placeholder_generic family.
   * placeholder_messages, placeholder_people and placeholder_polls follow at 2131231327 to
   * 2131231329, since after 'placeholder_' the letter 'g' sorts before 'm'.
   */
  public static final int placeholder_generic_wide = 2131231326;

  public static final int placeholder_messages = 2131231327;

  public static final int placeholder_people = 2131231328;

  public static final int placeholder_polls = 2131231329;

  public static final int play_music = 2131231330;

  public static final int play_video = 2131231331;

  public static final int profile_placeholder = 2131231332;

  public static final int psn_placeholder_photo = 2131231333;

  public static final int psn_preview_button_divider = 2131231334;

  public static final int quick_play_thumb = 2131231335;

  public static final int ratethisapp = 2131231336;

  /**
   * rating_scale_1 to rating_scale_5 take 2131231337 to 2131231341. rating_scale_off_1 follows at
   * 2131231342 because the digit '5' (53) sorts below 'o' (111). Mapping a score to a field should
   * be written as a lookup over the five fields; rating_scale_1 plus 5 already lands on
   * rating_scale_off_1.
   */
  public static final int rating_scale_1 = 2131231337;

  public static final int rating_scale_2 = 2131231338;

  public static final int rating_scale_3 = 2131231339;

  public static final int rating_scale_4 = 2131231340;

  public static final int rating_scale_5 = 2131231341;

  public static final int rating_scale_off_1 = 2131231342;

  public static final int rating_scale_off_2 = 2131231343;

  public static final int rating_scale_off_3 = 2131231344;

  public static final int rating_scale_off_4 = 2131231345;

  public static final int rating_scale_off_5 = 2131231346;

  /**
   * rating_scale_on_n is 5 above rating_scale_off_n for every n here, for example 2131231349 and
   * 2131231344 for n equal to 3, only because each set has five fields. rating_scale_stroke then
   * follows the last on field at 2131231352, since 'o' is below 's'.
   */
  public static final int rating_scale_on_1 = 2131231347;

  public static final int rating_scale_on_2 = 2131231348;

  public static final int rating_scale_on_3 = 2131231349;

  public static final int rating_scale_on_4 = 2131231350;

  public static final int rating_scale_on_5 = 2131231351;

  public static final int rating_scale_stroke = 2131231352;

  /**
   * rating_star_grey, rating_star_yellow_full and rating_star_yellow_half take 2131231353 to
   * 2131231355. ratingbar_yellow follows them because at the seventh character '_' is below 'b'.
   */
  public static final int rating_star_grey = 2131231353;

  public static final int rating_star_yellow_full = 2131231354;

  public static final int rating_star_yellow_half = 2131231355;

  public static final int ratingbar_yellow = 2131231356;

  public static final int recommendation_icon_image = 2131231357;

  public static final int recommendation_icon_word = 2131231358;

  public static final int recommendation_rating_icon = 2131231359;

  public static final int row_arrow = 2131231360;

  /**
   * row_bg_normal, row_bg_pressed and row_bg_selector sit together at 2131231361 to 2131231363 in
   * alphabetical order. A pressed state maps to its field by name, not by adding 1 to the normal
   * one.
   */
  public static final int row_bg_normal = 2131231361;

  public static final int row_bg_pressed = 2131231362;

  public static final int row_bg_selector = 2131231363;

  public static final int row_conversation_left_bg_selector = 2131231364;

  public static final int row_conversation_right_bg_selector = 2131231365;

  /**
   * This is the largest gap in the class: 14, from row_conversation_right_bg_selector (2131231365)
   * to 2131231379. None of the thirteen values in between appear in this class.
   */
  public static final int scrubber_control_normal_holo = 2131231379;

  /**
   * The two scrubber_control_ fields are 2131231379 and 2131231380, normal before pressed by name.
   * Below them lie the thirteen unused values, so scanning down from 2131231379 finds
   * row_conversation_right_bg_selector only at 2131231365.
   */
  public static final int scrubber_control_pressed_holo = 2131231380;

  public static final int section_header_bg = 2131231381;

  public static final int section_indicator_background_default_rounded = 2131231382;

  public static final int session_live_stream_compose = 2131231383;

  /**
   * This jumps 11 from session_live_stream_compose (2131231383 to 2131231394).
   */
  public static final int share_gray = 2131231394;

  /**
   * The three share_my_sched_ fields take 2131231395 to 2131231397, directly after share_gray,
   * because at the seventh character 'g' is below 'm'.
   */
  public static final int share_my_sched_activate = 2131231395;

  public static final int share_my_sched_facebook = 2131231396;

  public static final int share_my_sched_linkedin = 2131231397;

  public static final int showall_downarrow = 2131231398;

  public static final int showall_uparrow = 2131231399;

  public static final int side_menu_ad = 2131231400;

  public static final int sms = 2131231401;

  public static final int social_banner = 2131231402;

  public static final int spinner_background = 2131231403;

  /**
   * The five spinner_ fields take 2131231403 to 2131231407, with spinner_background first. The
   * state names _default, _disabled, _focused and _pressed land in alphabetical order, so a state
   * value must map to them explicitly.
   */
  public static final int spinner_default = 2131231404;

  public static final int spinner_disabled = 2131231405;

  public static final int spinner_focused = 2131231406;

  public static final int spinner_pressed = 2131231407;

  public static final int splash_xomo = 2131231408;

  /**
   * status_declined (2131231409) and status_registered (2131231410) are adjacent. A status other
   * than these two has no field here, so a mapping from status to field needs a fallback rather
   * than an offset.
   */
  public static final int status_declined = 2131231409;

  public static final int status_registered = 2131231410;

  public static final int subevent_favorite_highlight = 2131231411;

  /**
   * This is a gap of 2 after subevent_favorite_highlight (2131231411 to 2131231413).
   */
  public static final int tabpageindicator_tab_bg = 2131231413;

  public static final int tag_bg = 2131231414;

  public static final int tag_more_bg = 2131231415;

  public static final int test_custom_background = 2131231416;

  public static final int ticket_icon = 2131231417;

  public static final int tile_title_overlay_bg = 2131231418;

  /**
   * tooltip_frame_dark and tooltip_frame_light are 2131231419 and 2131231420, dark before light by
   * name. Choose between them with a condition on the theme, not by adding 1.
   */
  public static final int tooltip_frame_dark = 2131231419;

  public static final int tooltip_frame_light = 2131231420;

  public static final int topbar_deep_map_navigation = 2131231421;

  /**
   * transparent and transparent_button are 2131231422 and 2131231423. The bare name sorts before
   * its longer form, as with every prefix pair in the class.
   */
  public static final int transparent = 2131231422;

  public static final int transparent_button = 2131231423;

  public static final int twitter_icon = 2131231424;

  /**
   * The 28 ua_ fields take 2131231425 to 2131231452 with no gap. Within them, the 21
   * ua_ic_notification_button_ fields fill 2131231430 to 2131231450.
   */
  public static final int ua_iam_banner_pull_background = 2131231425;

  public static final int ua_iam_dismiss_background = 2131231426;

  public static final int ua_ic_close = 2131231427;

  public static final int ua_ic_close_white = 2131231428;

  public static final int ua_ic_image_placeholder = 2131231429;

  /**
   * Button fields run from accept through unfollow in alphabetical order, so thumbs_down
   * (2131231448) precedes thumbs_up (2131231449), and follow (2131231438) is far from unfollow
   * (2131231450). A button name should map to its field through a table, not through arithmetic.
   */
  public static final int ua_ic_notification_button_accept = 2131231430;

  public static final int ua_ic_notification_button_add = 2131231431;

  public static final int ua_ic_notification_button_book = 2131231432;

  public static final int ua_ic_notification_button_cart = 2131231433;

  public static final int ua_ic_notification_button_copy = 2131231434;

  public static final int ua_ic_notification_button_decline = 2131231435;

  public static final int ua_ic_notification_button_download = 2131231436;

  public static final int ua_ic_notification_button_event = 2131231437;

  public static final int ua_ic_notification_button_follow = 2131231438;

  public static final int ua_ic_notification_button_happy = 2131231439;

  public static final int ua_ic_notification_button_info = 2131231440;

  public static final int ua_ic_notification_button_open_browser = 2131231441;

  public static final int ua_ic_notification_button_remind = 2131231442;

  public static final int ua_ic_notification_button_sad = 2131231443;

  public static final int ua_ic_notification_button_save = 2131231444;

  public static final int ua_ic_notification_button_search = 2131231445;

  public static final int ua_ic_notification_button_send = 2131231446;

  public static final int ua_ic_notification_button_share = 2131231447;

  public static final int ua_ic_notification_button_thumbs_down = 2131231448;

  public static final int ua_ic_notification_button_thumbs_up = 2131231449;

  public static final int ua_ic_notification_button_unfollow = 2131231450;

  public static final int ua_ic_urbanairship_notification = 2131231451;

  public static final int ua_item_mc_background = 2131231452;

  public static final int validation_checkmark = 2131231453;

  public static final int validation_warning = 2131231454;

  /**
   * voting_star_0 and voting_star_1 are 2131231455 and 2131231456. A vote state outside 0 and 1
   * has no field, and voting_star_0 plus 2 is vpi__tab_indicator at 2131231457.
   */
  public static final int voting_star_0 = 2131231455;

  public static final int voting_star_1 = 2131231456;

  /**
   * vpi__tab_indicator has a double underscore and sorts before vpi_tab because at the fifth
   * character '_' (95) is below 't' (116). The seven vpi__ fields take 2131231457 to 2131231463.
   */
  public static final int vpi__tab_indicator = 2131231457;

  public static final int vpi__tab_selected_focused_holo = 2131231458;

  public static final int vpi__tab_selected_holo = 2131231459;

  public static final int vpi__tab_selected_pressed_holo = 2131231460;

  public static final int vpi__tab_unselected_focused_holo = 2131231461;

  public static final int vpi__tab_unselected_holo = 2131231462;

  public static final int vpi__tab_unselected_pressed_holo = 2131231463;

  /**
   * vpi_tab, at 2131231464, is the last field before warning_yellow. Integer.MAX_VALUE is
   * 2147483647, which is 16252182 above warning_yellow, so adding an offset larger than that to
   * any field here wraps to a negative int without error.
   */
  public static final int vpi_tab = 2131231464;

  /**
   * This is the highest value in the class. A table sized from the first field to this one would
   * need 2131231465 - 2131230726 + 1 = 740 slots, even though the class declares fewer fields than
   * that.
   */
  public static final int warning_yellow = 2131231465;
}
