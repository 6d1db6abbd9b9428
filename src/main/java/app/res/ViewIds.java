/*
 * Gives each view name in the program a fixed int, so other code can refer to a view by a readable
 * field name rather than a bare number. There is no logic here: the class holds only public static
 * final int fields, each set from a literal, with no methods and no state that changes. Each field
 * is a Java compile-time constant. The compiler copies its value into every class that reads it,
 * so if a value changes, every class that uses it must be recompiled. The file declares 906
 * fields, on each odd-numbered line from the first field to the last.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed. Every member is static, so callers read a field
 * through the class name, as in ViewIds.title, and never need an instance. Removing or renaming a
 * field breaks the compile of every class that names it, so a rename has to be made at all of its
 * uses at once.
 */
public final class ViewIds {
	/**
	 * Has the lowest value in the listing, 2131296270. All of the values are positive and lie
	 * within int range, which tops out at 2147483647. Because the initializer is a plain literal,
	 * the field can serve as a case label in a switch statement. Two case labels with the same
	 * value in one switch fail to compile, so each field keeps its own value.
	 */
	public static final int ab_current_location = 2131296270;

	/**
	 * Its value is 35 above the field before it: 2131296305 minus 2131296270 is 35. Values are not
	 * contiguous, so code must never work out a neighbouring field by adding or subtracting 1.
	 * Each field has to be named directly.
	 */
	public static final int account_help = 2131296305;

	public static final int action0 = 2131296306;

	public static final int action_bar = 2131296307;

	public static final int action_bar_activity_content = 2131296308;

	public static final int action_bar_container = 2131296309;

	public static final int action_bar_icon = 2131296310;

	public static final int action_bar_root = 2131296311;

	public static final int action_bar_spinner = 2131296312;

	public static final int action_bar_subtitle = 2131296313;

	public static final int action_bar_title = 2131296314;

	public static final int action_button = 2131296315;

	public static final int action_container = 2131296316;

	public static final int action_context_bar = 2131296317;

	public static final int action_divider = 2131296318;

	public static final int action_image = 2131296319;

	public static final int action_menu_divider = 2131296320;

	public static final int action_menu_presenter = 2131296321;

	public static final int action_mode_bar = 2131296322;

	public static final int action_mode_bar_stub = 2131296323;

	public static final int action_mode_close_button = 2131296324;

	public static final int action_negative = 2131296325;

	public static final int action_positive = 2131296326;

	public static final int action_search = 2131296327;

	public static final int action_text = 2131296328;

	public static final int actions = 2131296329;

	public static final int activate = 2131296330;

	public static final int activity_chooser_view_content = 2131296331;

	public static final int add = 2131296332;

	/**
	 * Here the gap is 3: add is 2131296332 and adjust_height is 2131296335. Gaps vary along the
	 * listing, which is one more reason not to assume any step between neighbours.
	 */
	public static final int adjust_height = 2131296335;

	public static final int adjust_width = 2131296336;

	public static final int advanced_filters_arrow = 2131296337;

	public static final int advanced_filters_title = 2131296338;

	/**
	 * alertTitle comes before always. At the fourth character, 'e' is lower than 'w' in character
	 * order, and alertTitle's value, 2131296339, is lower than always's, 2131296342.
	 */
	public static final int alertTitle = 2131296339;

	public static final int always = 2131296342;

	public static final int always_allow = 2131296343;

	public static final int answers_radio_group = 2131296346;

	public static final int apply_btn = 2131296348;

	public static final int arrow = 2131296349;

	public static final int async = 2131296351;

	public static final int author = 2131296352;

	public static final int auto = 2131296353;

	public static final int automatic = 2131296357;

	public static final int azimov_notification_layout = 2131296358;

	public static final int azimov_notification_progress = 2131296359;

	public static final int azimov_notification_text = 2131296360;

	public static final int back = 2131296361;

	public static final int background = 2131296362;

	public static final int background_image = 2131296363;

	public static final int background_video = 2131296364;

	public static final int banner = 2131296365;

	public static final int banner_ad = 2131296366;

	public static final int banner_content = 2131296367;

	public static final int banner_pull = 2131296368;

	public static final int barcode_scanner_container = 2131296369;

	public static final int barcode_scanner_overlay_message = 2131296370;

	public static final int barrier = 2131296371;

	public static final int base_layout = 2131296372;

	public static final int bbv_bottom_bar = 2131296374;

	public static final int beacon_switch = 2131296375;

	public static final int beginning = 2131296376;

	public static final int blocking = 2131296377;

	public static final int bn_send = 2131296378;

	public static final int bn_trigger_beacon = 2131296379;

	public static final int body = 2131296380;

	public static final int bottom = 2131296381;

	public static final int bottom_color_bar = 2131296382;

	public static final int bottombar2buttons = 2131296383;

	public static final int box_count = 2131296385;

	public static final int browser_actions_header_text = 2131296386;

	public static final int browser_actions_menu_item_icon = 2131296387;

	public static final int browser_actions_menu_item_text = 2131296388;

	public static final int browser_actions_menu_items = 2131296389;

	public static final int browser_actions_menu_view = 2131296390;

	public static final int btn_action = 2131296391;

	public static final int btn_add = 2131296392;

	public static final int btn_agree = 2131296394;

	public static final int btn_cancel = 2131296395;

	public static final int btn_disagree = 2131296398;

	public static final int btn_dismiss = 2131296399;

	public static final int btn_edit = 2131296400;

	public static final int btn_from_code = 2131296401;

	public static final int btn_post = 2131296402;

	public static final int btn_reminder = 2131296403;

	public static final int btn_send = 2131296404;

	public static final int btn_submit = 2131296405;

	public static final int btn_try_again = 2131296407;

	public static final int btn_utility = 2131296408;

	public static final int buffering = 2131296409;

	public static final int button = 2131296410;

	/**
	 * buttonPanel comes before button_add_response. The capital 'P' (code 80) sorts before the
	 * underscore (code 95), and buttonPanel also has the lower value, 2131296411 against
	 * 2131296412.
	 */
	public static final int buttonPanel = 2131296411;

	public static final int button_add_response = 2131296412;

	public static final int button_attachment = 2131296413;

	public static final int button_login = 2131296414;

	public static final int button_refresh = 2131296415;

	public static final int button_send = 2131296416;

	public static final int button_update = 2131296417;

	public static final int buttons = 2131296418;

	public static final int camera = 2131296419;

	public static final int cancel = 2131296420;

	public static final int cancel_action = 2131296421;

	public static final int cancel_button = 2131296422;

	public static final int card_view = 2131296423;

	public static final int category_selector = 2131296424;

	public static final int cb_bool = 2131296425;

	public static final int cb_status = 2131296426;

	public static final int center = 2131296427;

	public static final int chains = 2131296431;

	public static final int change_filter = 2131296432;

	public static final int channel_capture_title = 2131296433;

	public static final int channel_id = 2131296434;

	public static final int channel_information = 2131296435;

	public static final int chart = 2131296436;

	public static final int checkbox = 2131296437;

	public static final int checkbox_anonymous = 2131296438;

	public static final int checkmark = 2131296440;

	public static final int chronometer = 2131296443;

	public static final int circular_progress = 2131296444;

	public static final int cl_app = 2131296445;

	public static final int clamp = 2131296446;

	public static final int clear_btn = 2131296447;

	public static final int close = 2131296451;

	public static final int close_button = 2131296452;

	public static final int collapseActionView = 2131296453;

	public static final int com_facebook_body_frame = 2131296454;

	public static final int com_facebook_button_xout = 2131296455;

	public static final int com_facebook_device_auth_instructions = 2131296456;

	public static final int com_facebook_fragment_container = 2131296457;

	public static final int com_facebook_smart_instructions_0 = 2131296459;

	public static final int com_facebook_smart_instructions_or = 2131296460;

	public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296461;

	public static final int com_facebook_tooltip_bubble_view_text_body = 2131296462;

	public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296463;

	public static final int compatibility_mode = 2131296464;

	public static final int confCodeLayout = 2131296465;

	public static final int confirmationCodelabel = 2131296467;

	public static final int confirmation_code = 2131296468;

	public static final int connect = 2131296469;

	public static final int container = 2131296471;

	public static final int content = 2131296472;

	public static final int contentPanel = 2131296473;

	public static final int content_frame = 2131296474;

	public static final int content_holder = 2131296475;

	public static final int content_layout = 2131296476;

	public static final int content_lines = 2131296477;

	public static final int coordinator = 2131296478;

	public static final int copy_button = 2131296479;

	public static final int count = 2131296481;

	public static final int counter_layout = 2131296482;

	public static final int create_post_btn = 2131296483;

	public static final int custom = 2131296484;

	public static final int customPanel = 2131296485;

	public static final int dark = 2131296487;

	public static final int date = 2131296488;

	public static final int date_time = 2131296490;

	public static final int day_row = 2131296492;

	public static final int days = 2131296493;

	public static final int days_text = 2131296494;

	public static final int debug = 2131296495;

	public static final int decor_content_parent = 2131296498;

	public static final int deepMapClickOverlay = 2131296499;

	public static final int deepMapView = 2131296500;

	public static final int deep_map_holder = 2131296501;

	public static final int default_activity_button = 2131296502;

	public static final int delete = 2131296503;

	public static final int desc = 2131296506;

	public static final int description = 2131296507;

	public static final int descriptionText = 2131296508;

	public static final int design_bottom_sheet = 2131296512;

	public static final int design_menu_item_action_area = 2131296513;

	public static final int design_menu_item_action_area_stub = 2131296514;

	public static final int design_menu_item_text = 2131296515;

	public static final int design_navigation_view = 2131296516;

	public static final int detail_header = 2131296517;

	public static final int detail_header_action_bar_padding = 2131296518;

	public static final int detail_header_background = 2131296519;

	public static final int detail_header_content = 2131296520;

	public static final int detail_header_dummy = 2131296521;

	public static final int detail_header_text_padding = 2131296522;

	public static final int detail_item_title = 2131296523;

	public static final int detail_layout = 2131296524;

	public static final int detail_pager_sections = 2131296525;

	public static final int detail_picture_bg = 2131296526;

	public static final int detail_tabs = 2131296527;

	public static final int detail_tabs_margin_view = 2131296528;

	public static final int detail_wide_picture = 2131296529;

	public static final int details_friends = 2131296530;

	public static final int details_header_text_category = 2131296531;

	public static final int details_map_layout = 2131296532;

	public static final int did_not_receive_button = 2131296534;

	public static final int dimensions = 2131296535;

	public static final int direct = 2131296536;

	public static final int disableHome = 2131296537;

	public static final int discover_download_db_dialog_text = 2131296538;

	public static final int discover_index_nb_events = 2131296539;

	public static final int discover_index_nb_events_layout = 2131296540;

	public static final int dismiss = 2131296541;

	public static final int display_always = 2131296542;

	public static final int distance = 2131296543;

	public static final int div_indicator = 2131296544;

	public static final int divider = 2131296545;

	public static final int down = 2131296546;

	public static final int drawer_layout = 2131296551;

	public static final int edit_message = 2131296556;

	public static final int edit_query = 2131296557;

	public static final int edit_text_message = 2131296558;

	public static final int efl_liked_users = 2131296559;

	public static final int email = 2131296560;

	public static final int email_sent_container = 2131296561;

	public static final int email_sent_layout = 2131296562;

	public static final int email_sent_text = 2131296563;

	public static final int empty = 2131296564;

	public static final int empty_layout = 2131296565;

	public static final int empty_list_view = 2131296566;

	public static final int empty_message = 2131296567;

	public static final int empty_picture = 2131296568;

	public static final int empty_progress = 2131296569;

	public static final int empty_subtitle = 2131296570;

	public static final int empty_text = 2131296571;

	public static final int empty_title = 2131296572;

	public static final int empty_view = 2131296573;

	public static final int empty_whatson = 2131296574;

	public static final int end = 2131296575;

	public static final int end_padder = 2131296576;

	public static final int error = 2131296580;

	public static final int error_message = 2131296581;

	public static final int et_comment = 2131296582;

	public static final int et_confirm_password = 2131296583;

	public static final int et_email = 2131296584;

	public static final int et_message = 2131296585;

	public static final int et_number = 2131296586;

	public static final int et_password = 2131296587;

	public static final int et_text = 2131296589;

	public static final int ev_empty = 2131296590;

	public static final int ev_push_inbox = 2131296591;

	public static final int event_distance = 2131296593;

	public static final int event_friends_count_icon = 2131296594;

	public static final int event_friends_count_number = 2131296595;

	public static final int event_registration = 2131296596;

	public static final int event_row = 2131296597;

	public static final int expandDescriptionBtn = 2131296599;

	public static final int expand_activities_button = 2131296600;

	public static final int expanded_menu = 2131296601;

	public static final int extra_button = 2131296602;

	public static final int fab_add_photo = 2131296603;

	public static final int fab_create = 2131296604;

	public static final int fab_expand_menu_button = 2131296605;

	public static final int fab_label = 2131296606;

	public static final int fast_scroller = 2131296608;

	public static final int favorite = 2131296609;

	public static final int favorite_separator = 2131296610;

	public static final int feedbackEditText = 2131296611;

	public static final int feedback_no = 2131296612;

	public static final int feedback_slider_layout = 2131296613;

	public static final int feedback_slider_notches = 2131296614;

	public static final int feedback_slider_notches_text = 2131296615;

	public static final int feedback_title = 2131296616;

	public static final int feedback_yes = 2131296617;

	public static final int fill = 2131296618;

	public static final int filled = 2131296621;

	public static final int first_name = 2131296623;

	public static final int fixed = 2131296625;

	public static final int fl_around_me = 2131296626;

	public static final int fl_container = 2131296627;

	public static final int fl_content = 2131296628;

	public static final int fl_icon_holder = 2131296629;

	public static final int fl_media_control_holder = 2131296630;

	public static final int fl_psn = 2131296631;

	public static final int fl_qr_scan = 2131296632;

	public static final int fl_results = 2131296633;

	public static final int fl_search_toolbar = 2131296634;

	public static final int fl_ticket = 2131296635;

	public static final int footer = 2131296637;

	public static final int footer_holder = 2131296638;

	public static final int forever = 2131296639;

	public static final int forgotPassword = 2131296640;

	public static final int forgot_password_button = 2131296641;

	public static final int fragment_live_poll_section = 2131296642;

	public static final int fragment_live_stream_section = 2131296643;

	public static final int fragments_activity = 2131296644;

	public static final int frame_content = 2131296645;

	public static final int frame_layout = 2131296646;

	public static final int frame_master = 2131296647;

	public static final int frame_slave = 2131296648;

	public static final int frame_top = 2131296649;

	public static final int friend_avatar = 2131296650;

	public static final int friends_avatars = 2131296651;

	public static final int fullImage = 2131296652;

	public static final int full_logo = 2131296653;

	public static final int gallery = 2131296654;

	public static final int gallery_pager = 2131296655;

	public static final int gallery_thumb = 2131296656;

	public static final int game_action_count_badge = 2131296657;

	public static final int game_action_details_count_badge = 2131296658;

	public static final int game_action_details_description = 2131296659;

	public static final int game_action_details_label = 2131296660;

	public static final int game_action_details_picture = 2131296661;

	public static final int game_action_details_value_points = 2131296662;

	public static final int game_action_label = 2131296663;

	public static final int game_action_picture = 2131296664;

	public static final int game_add_manual_btn = 2131296665;

	public static final int game_add_menu_btn = 2131296666;

	public static final int game_add_scan_btn = 2131296667;

	public static final int game_header = 2131296668;

	public static final int game_header_not_loggedin = 2131296669;

	public static final int game_header_profile_picture = 2131296670;

	public static final int game_header_stats = 2131296671;

	public static final int game_header_stats_my_points = 2131296672;

	public static final int game_header_stats_my_points_label = 2131296673;

	public static final int game_header_stats_my_points_value = 2131296674;

	public static final int game_header_stats_my_rank = 2131296675;

	public static final int game_header_stats_my_rank_bg = 2131296676;

	public static final int game_header_stats_my_rank_label = 2131296677;

	public static final int game_header_stats_my_rank_value = 2131296678;

	public static final int game_intro_login_instruction_icon = 2131296679;

	public static final int game_intro_login_instruction_text = 2131296680;

	public static final int game_leaderboard_name = 2131296681;

	public static final int game_leaderboard_picture = 2131296682;

	public static final int game_leaderboard_points = 2131296683;

	public static final int game_leaderboard_rank = 2131296684;

	public static final int game_login_btn = 2131296685;

	public static final int game_login_instructions = 2131296686;

	public static final int game_my_code_numeric_code = 2131296687;

	public static final int game_my_code_qr_code = 2131296688;

	public static final int game_my_code_title = 2131296689;

	public static final int game_my_network_attendee_grid = 2131296690;

	public static final int game_my_network_attendee_name = 2131296691;

	public static final int game_my_network_attendee_picture = 2131296692;

	public static final int game_my_network_empty = 2131296693;

	public static final int game_rules = 2131296694;

	public static final int game_tabs_pager = 2131296695;

	public static final int genericRatingBar = 2131296696;

	public static final int generic_image_item = 2131296697;

	public static final int generic_layout = 2131296698;

	public static final int ghost_view = 2131296699;

	public static final int gone = 2131296701;

	public static final int graphicOverlay = 2131296704;

	public static final int group_divider = 2131296705;

	public static final int header = 2131296707;

	public static final int header_footer_container = 2131296708;

	public static final int header_layout = 2131296709;

	public static final int header_name = 2131296710;

	public static final int header_play = 2131296711;

	public static final int header_text_bg = 2131296712;

	public static final int header_wide_play = 2131296713;

	public static final int header_wide_thumb_zoom = 2131296714;

	public static final int heading = 2131296715;

	public static final int holder = 2131296717;

	public static final int home = 2131296718;

	public static final int homeAsUp = 2131296719;

	public static final int hours = 2131296720;

	public static final int hours_text = 2131296721;

	public static final int hybrid = 2131296722;

	public static final int ib_search_back = 2131296723;

	public static final int ib_ticket = 2131296724;

	public static final int ic_alert = 2131296725;

	public static final int ic_reminder = 2131296726;

	public static final int icon = 2131296727;

	public static final int icon_group = 2131296729;

	public static final int icon_only = 2131296730;

	public static final int id_action_link_row_of_tiles = 2131296731;

	public static final int ifRoom = 2131296732;

	public static final int image = 2131296734;

	public static final int imageView = 2131296735;

	public static final int imageView2 = 2131296736;

	public static final int img_ad = 2131296737;

	public static final int img_badge_background = 2131296739;

	public static final int img_fav = 2131296740;

	public static final int img_icon = 2131296741;

	public static final int img_open = 2131296742;

	public static final int img_profile = 2131296743;

	public static final int img_registration = 2131296744;

	public static final int img_thumb = 2131296746;

	public static final int info = 2131296748;

	public static final int inline = 2131296749;

	public static final int input_container = 2131296750;

	public static final int input_email = 2131296751;

	public static final int input_message = 2131296753;

	public static final int input_name = 2131296754;

	public static final int input_password = 2131296755;

	public static final int input_subject = 2131296756;

	public static final int instagram_preview_gridview = 2131296757;

	public static final int instagram_preview_hash_title = 2131296758;

	public static final int interstitial_image = 2131296759;

	public static final int interstitial_layout = 2131296760;

	public static final int interstitial_skip = 2131296761;

	public static final int invisible = 2131296762;

	public static final int is_switcher = 2131296763;

	public static final int italic = 2131296764;

	public static final int item_touch_helper_previous_elevation = 2131296765;

	public static final int iv_banner = 2131296766;

	public static final int iv_barcode = 2131296767;

	public static final int iv_comment = 2131296768;

	public static final int iv_delete_picture = 2131296769;

	public static final int iv_directions = 2131296770;

	public static final int iv_image = 2131296771;

	public static final int iv_info = 2131296772;

	public static final int iv_intro_arrow = 2131296773;

	public static final int iv_message_unread = 2131296775;

	public static final int iv_picture = 2131296776;

	public static final int iv_search = 2131296779;

	public static final int iv_ticket = 2131296780;

	public static final int iv_ticket_status = 2131296781;

	public static final int iv_tile_background = 2131296782;

	public static final int label = 2131296786;

	public static final int label_author = 2131296787;

	public static final int label_date = 2131296788;

	public static final int label_last_updated = 2131296789;

	public static final int label_message = 2131296790;

	public static final int label_text = 2131296791;

	public static final int label_title = 2131296792;

	public static final int label_version = 2131296793;

	public static final int labeled = 2131296794;

	public static final int large = 2131296795;

	public static final int largeLabel = 2131296796;

	public static final int last_name = 2131296797;

	public static final int layout = 2131296798;

	public static final int layout2 = 2131296799;

	public static final int layout_actionbar = 2131296800;

	public static final int layout_closed_session = 2131296801;

	public static final int layout_empty = 2131296802;

	public static final int layout_footer_ads = 2131296803;

	public static final int layout_footer_tabbar = 2131296804;

	public static final int layout_forward = 2131296805;

	public static final int layout_header = 2131296806;

	public static final int layout_loading = 2131296807;

	public static final int layout_no_permission = 2131296808;

	public static final int layout_schedule = 2131296809;

	public static final int layout_scroll = 2131296810;

	public static final int layout_split_actionbar = 2131296811;

	public static final int layout_submit = 2131296812;

	public static final int layout_tag_holder = 2131296813;

	public static final int layout_tags = 2131296814;

	public static final int layout_tags_holder = 2131296815;

	public static final int layout_top = 2131296816;

	public static final int layout_top_filter = 2131296817;

	public static final int layout_topbar0 = 2131296818;

	public static final int layout_topbar1 = 2131296819;

	public static final int layout_topbar2 = 2131296820;

	public static final int left = 2131296821;

	public static final int left_drawer = 2131296822;

	public static final int left_layout = 2131296823;

	public static final int light = 2131296824;

	public static final int likes = 2131296825;

	public static final int lin_bottom_bar = 2131296826;

	public static final int lin_bottom_bar_stroke = 2131296827;

	public static final int line1 = 2131296828;

	public static final int line3 = 2131296829;

	public static final int link_icon = 2131296831;

	public static final int list = 2131296832;

	public static final int listContainer = 2131296833;

	public static final int listMode = 2131296834;

	public static final int listView = 2131296835;

	public static final int list_attachments = 2131296836;

	public static final int list_auto_complete = 2131296837;

	public static final int list_favorites = 2131296838;

	public static final int list_feedback_messages = 2131296839;

	public static final int list_item = 2131296840;

	public static final int ll_comment = 2131296841;

	public static final int ll_date_row = 2131296842;

	public static final int ll_details_venue_row = 2131296843;

	public static final int ll_intro_actions = 2131296844;

	public static final int ll_like_holder = 2131296845;

	public static final int ll_no_messages = 2131296846;

	public static final int ll_reply = 2131296847;

	public static final int ll_rows = 2131296848;

	public static final int ll_tips = 2131296849;

	public static final int ll_top_right = 2131296850;

	public static final int loading = 2131296851;

	public static final int loading_container = 2131296852;

	public static final int login = 2131296856;

	public static final int login_button = 2131296857;

	public static final int login_buttons_layout = 2131296858;

	public static final int login_header_text = 2131296859;

	public static final int login_logo = 2131296860;

	public static final int login_with_facebook = 2131296861;

	public static final int logo_container = 2131296862;

	public static final int lv_hash_tags = 2131296863;

	public static final int lv_icon = 2131296864;

	public static final int lv_intent_list = 2131296865;

	public static final int lv_likes = 2131296866;

	public static final int lv_list = 2131296867;

	public static final int lv_matches = 2131296868;

	public static final int magic_link_container = 2131296869;

	public static final int main_content = 2131296870;

	public static final int make_me_visible_switch = 2131296871;

	public static final int map_btn_full_screen = 2131296872;

	public static final int map_header_change = 2131296873;

	public static final int map_header_title = 2131296874;

	public static final int map_layout = 2131296875;

	public static final int map_logo = 2131296876;

	public static final int map_view = 2131296877;

	public static final int mapfragment_layout = 2131296878;

	public static final int mark_read = 2131296879;

	public static final int marker_info_window_image = 2131296880;

	public static final int marker_info_window_subtitle = 2131296881;

	public static final int marker_info_window_title = 2131296882;

	public static final int masked = 2131296883;

	public static final int media = 2131296884;

	public static final int media_actions = 2131296885;

	public static final int menu_item_cancel = 2131296887;

	public static final int menu_item_delete = 2131296888;

	public static final int menu_item_link_badge = 2131296889;

	public static final int menu_item_search = 2131296890;

	public static final int menu_item_settings = 2131296891;

	public static final int menu_item_share = 2131296892;

	public static final int menu_item_venue_list = 2131296893;

	public static final int menu_post = 2131296894;

	public static final int menudrawer_home_icon = 2131296895;

	public static final int menudrawer_pid = 2131296896;

	public static final int menudrawer_pid_icon = 2131296897;

	public static final int menudrawer_tab_icon = 2131296898;

	public static final int menudrawer_tab_icon_avatar = 2131296899;

	public static final int menudrawer_tab_icon_placeholder = 2131296900;

	public static final int message = 2131296901;

	public static final int message_body = 2131296902;

	public static final int message_container = 2131296903;

	public static final int message_list_container = 2131296904;

	public static final int message_popup = 2131296905;

	public static final int message_subject = 2131296906;

	public static final int middle = 2131296907;

	public static final int mini = 2131296908;

	public static final int minutes = 2131296909;

	public static final int minutes_text = 2131296910;

	public static final int mirror = 2131296911;

	public static final int modal = 2131296912;

	public static final int modal_content = 2131296913;

	/**
	 * This value jumps 15 past modal_content: 2131296928 minus 2131296913 is 15. It is one of the
	 * wider gaps in the middle of the listing.
	 */
	public static final int mtrl_child_content_container = 2131296928;

	public static final int mtrl_internal_children_alpha_tag = 2131296929;

	public static final int multievent_detail_launch_btn = 2131296939;

	public static final int multiply = 2131296940;

	public static final int my_profile_btn = 2131296941;

	public static final int my_profile_header = 2131296942;

	public static final int my_profile_header_content = 2131296943;

	public static final int my_profile_tile_badge = 2131296944;

	public static final int my_profile_tile_icon = 2131296945;

	public static final int my_profile_tile_title = 2131296946;

	public static final int name = 2131296947;

	public static final int navigation_header_container = 2131296948;

	public static final int never = 2131296949;

	public static final int never_allow = 2131296950;

	public static final int never_display = 2131296951;

	public static final int new_user_layout = 2131296952;

	public static final int none = 2131296954;

	public static final int normal = 2131296955;

	public static final int notesEditText = 2131296956;

	public static final int notesExportBtn = 2131296957;

	public static final int notesRatingBar = 2131296958;

	public static final int notification_background = 2131296959;

	public static final int notification_main_column = 2131296960;

	public static final int notification_main_column_container = 2131296961;

	public static final int open_button = 2131296964;

	public static final int open_graph = 2131296965;

	public static final int options = 2131296966;

	public static final int other_attendee_name = 2131296967;

	public static final int outline = 2131296968;

	public static final int overlay = 2131296969;

	public static final int p_value = 2131296970;

	public static final int packed = 2131296971;

	public static final int page = 2131296972;

	public static final int page_left_margin = 2131296973;

	public static final int page_right_margin = 2131296974;

	public static final int pager = 2131296976;

	public static final int pager_days = 2131296977;

	public static final int parallax = 2131296978;

	public static final int parent = 2131296979;

	public static final int parentPanel = 2131296980;

	public static final int parent_matrix = 2131296982;

	public static final int password = 2131296983;

	public static final int passwordless_username = 2131296985;

	public static final int pb_loading = 2131296988;

	public static final int pb_refresh_list = 2131296989;

	public static final int percent = 2131296991;

	public static final int picture = 2131296992;

	public static final int pid_details_layout = 2131296993;

	public static final int pid_tile_background = 2131296994;

	public static final int pid_tile_subtitle = 2131296995;

	public static final int pid_tile_thumb = 2131296996;

	public static final int pid_tile_title = 2131296997;

	public static final int pin = 2131296998;

	public static final int play_pause = 2131296999;

	public static final int preview = 2131297002;

	public static final int progress = 2131297003;

	public static final int progressContainer = 2131297004;

	public static final int progress_bar = 2131297005;

	public static final int progress_circular = 2131297006;

	public static final int progress_horizontal = 2131297007;

	public static final int progress_layout = 2131297008;

	public static final int pts_fragment_tab_strip = 2131297009;

	public static final int pull_to_refresh_list = 2131297010;

	public static final int qr_scan = 2131297011;

	public static final int quick_play = 2131297012;

	public static final int radio = 2131297013;

	public static final int rb_arrival = 2131297015;

	public static final int rb_leave = 2131297016;

	public static final int rb_linger = 2131297017;

	public static final int refresh_list_view = 2131297019;

	public static final int rel_top_bar = 2131297020;

	public static final int rel_top_bar_stroke = 2131297021;

	public static final int reminder = 2131297022;

	public static final int reminder_layout = 2131297023;

	public static final int reminder_separator = 2131297024;

	public static final int remove = 2131297025;

	public static final int repeat = 2131297026;

	public static final int request_magic_link_button = 2131297027;

	public static final int retry_button = 2131297028;

	public static final int rg_trigger_group = 2131297031;

	public static final int right = 2131297032;

	public static final int right_drawer = 2131297033;

	public static final int right_icon = 2131297034;

	public static final int right_side = 2131297035;

	public static final int right_view = 2131297036;

	public static final int riv_thumb = 2131297037;

	public static final int rl_attendee_header = 2131297038;

	public static final int rl_details_view = 2131297040;

	public static final int rl_master_holder = 2131297041;

	public static final int root_view = 2131297042;

	public static final int row = 2131297044;

	public static final int row_menudrawer_badge = 2131297045;

	public static final int row_menudrawer_header = 2131297046;

	public static final int row_menudrawer_pid = 2131297047;

	public static final int row_menudrawer_tab_name = 2131297048;

	public static final int row_menudrawer_tab_right = 2131297049;

	public static final int rv_content = 2131297050;

	public static final int rv_game_action_details_children = 2131297051;

	public static final int rv_game_actions_grid = 2131297052;

	public static final int rv_list = 2131297053;

	public static final int rv_menu_items = 2131297054;

	public static final int rv_pinned_menu_items = 2131297055;

	public static final int rv_push_inbox = 2131297056;

	public static final int rv_roles = 2131297057;

	public static final int rv_social_messages = 2131297058;

	public static final int rv_surveys = 2131297059;

	public static final int rv_tags = 2131297060;

	public static final int satellite = 2131297061;

	public static final int save_image_matrix = 2131297062;

	public static final int save_non_transition_alpha = 2131297063;

	public static final int save_scale_type = 2131297064;

	public static final int sb_feedback_slider = 2131297066;

	public static final int scan = 2131297069;

	public static final int screen = 2131297071;

	public static final int scrollIndicatorDown = 2131297073;

	public static final int scrollIndicatorUp = 2131297074;

	public static final int scrollView = 2131297075;

	public static final int scroll_bar = 2131297076;

	public static final int scroll_handle = 2131297077;

	public static final int scrollable = 2131297078;

	public static final int scroller = 2131297079;

	public static final int search_badge = 2131297080;

	public static final int search_bar = 2131297081;

	public static final int search_button = 2131297082;

	public static final int search_clear = 2131297083;

	public static final int search_close_btn = 2131297084;

	public static final int search_edit = 2131297085;

	public static final int search_edit_frame = 2131297086;

	public static final int search_go_btn = 2131297087;

	public static final int search_mag_icon = 2131297088;

	public static final int search_plate = 2131297089;

	public static final int search_src_text = 2131297090;

	public static final int search_voice_btn = 2131297091;

	public static final int seconds = 2131297092;

	public static final int seconds_text = 2131297093;

	public static final int section_header = 2131297094;

	public static final int section_indicator_text = 2131297095;

	public static final int section_title = 2131297096;

	public static final int section_title_popup = 2131297097;

	public static final int select_all = 2131297098;

	public static final int select_dialog_listview = 2131297099;

	public static final int selected = 2131297100;

	public static final int selected_categories_count = 2131297101;

	public static final int selection = 2131297102;

	public static final int send_message = 2131297103;

	public static final int sender_name = 2131297104;

	public static final int separator = 2131297105;

	public static final int session_live_stream_composer_edit = 2131297106;

	public static final int share_button = 2131297107;

	public static final int share_my_sched_invite_btn = 2131297108;

	public static final int share_my_sched_invite_title = 2131297109;

	public static final int share_my_sched_toggle_btn = 2131297110;

	public static final int share_my_sched_toggle_title = 2131297111;

	public static final int shared_with = 2131297112;

	public static final int shared_with_icon = 2131297113;

	public static final int shared_with_my_connections = 2131297114;

	public static final int shortcut = 2131297115;

	public static final int showCustom = 2131297116;

	public static final int showHome = 2131297117;

	public static final int showTitle = 2131297118;

	public static final int sign_in = 2131297119;

	public static final int sign_in_button = 2131297120;

	public static final int signup = 2131297121;

	public static final int signup_forgotpassword = 2131297122;

	public static final int sliderContainer = 2131297126;

	public static final int small = 2131297127;

	public static final int smallLabel = 2131297128;

	public static final int snackbar_action = 2131297129;

	public static final int snackbar_text = 2131297130;

	public static final int sort_view = 2131297133;

	public static final int space = 2131297134;

	public static final int spacer = 2131297135;

	public static final int splash = 2131297136;

	public static final int splash_image = 2131297137;

	public static final int split_action_bar = 2131297139;

	public static final int sponsor_container = 2131297140;

	public static final int sponsor_logo_1 = 2131297141;

	public static final int sponsor_logo_2 = 2131297142;

	public static final int sponsor_logo_3 = 2131297143;

	public static final int sponsor_logo_container = 2131297144;

	public static final int sponsor_text = 2131297145;

	public static final int spread = 2131297146;

	public static final int spread_inside = 2131297147;

	public static final int src_atop = 2131297149;

	public static final int src_in = 2131297150;

	public static final int src_over = 2131297151;

	public static final int srl_refresh = 2131297152;

	public static final int ssi_indicator = 2131297153;

	public static final int standard = 2131297154;

	public static final int start = 2131297155;

	public static final int status = 2131297161;

	public static final int status_bar_latest_event_content = 2131297162;

	public static final int stretch = 2131297164;

	public static final int submenuarrow = 2131297165;

	public static final int submit = 2131297166;

	public static final int submit_area = 2131297167;

	public static final int submitted_pending = 2131297169;

	public static final int subtitle = 2131297170;

	public static final int subtitle2 = 2131297171;

	public static final int surface_view = 2131297172;

	public static final int sv_content = 2131297173;

	public static final int sv_search = 2131297174;

	public static final int swipe_container = 2131297175;

	public static final int swipe_refresh_list_view = 2131297176;

	/**
	 * The bare word switch is a Java keyword, so it can appear only inside a longer identifier
	 * such as this one. Any new field must have a legal Java identifier as its name.
	 */
	public static final int switch_setting = 2131297177;

	public static final int sync_conf_code = 2131297178;

	public static final int sync_login_layout = 2131297179;

	public static final int sync_password = 2131297180;

	public static final int sync_userId = 2131297181;

	public static final int tabMode = 2131297182;

	public static final int tab_strip = 2131297183;

	public static final int tabs = 2131297184;

	/**
	 * tag_GA_page_uri comes before tag_answer_index because uppercase letters sort before
	 * lowercase ones. Its value is also lower, 2131297185 against 2131297190, a gap of 5.
	 */
	public static final int tag_GA_page_uri = 2131297185;

	public static final int tag_answer_index = 2131297190;

	public static final int tag_attendee_message_sent = 2131297191;

	public static final int tag_category_type = 2131297192;

	public static final int tag_custom_font_applied = 2131297193;

	public static final int tag_favorite_status = 2131297194;

	public static final int tag_feedback_question_required = 2131297195;

	public static final int tag_height_from_icon = 2131297196;

	public static final int tag_image_to_recycle = 2131297197;

	public static final int tag_image_url = 2131297198;

	public static final int tag_layout_id = 2131297199;

	public static final int tag_linebaritem = 2131297200;

	public static final int tag_refresh_no_flash = 2131297201;

	public static final int tag_tag_holder = 2131297203;

	public static final int tag_transition_group = 2131297204;

	public static final int tag_unhandled_key_event_manager = 2131297205;

	public static final int tag_unhandled_key_listeners = 2131297206;

	public static final int tag_view_holder_id = 2131297207;

	public static final int tag_view_position = 2131297208;

	public static final int tb_actionbar = 2131297209;

	public static final int tb_topbar = 2131297210;

	public static final int terrain = 2131297213;

	public static final int text = 2131297214;

	/**
	 * text and text2 have adjacent values, 2131297214 and 2131297215, so in some places the gap is
	 * only 1.
	 */
	public static final int text2 = 2131297215;

	/**
	 * textSpacerNoButtons is 2 above text2, at 2131297217.
	 */
	public static final int textSpacerNoButtons = 2131297217;

	public static final int textSpacerNoTitle = 2131297218;

	public static final int textView = 2131297220;

	public static final int text_headline = 2131297223;

	public static final int text_layout = 2131297226;

	public static final int textinput_counter = 2131297227;

	public static final int textinput_error = 2131297228;

	public static final int textinput_helper_text = 2131297229;

	public static final int thumb = 2131297230;

	public static final int thumbImage = 2131297231;

	public static final int thumb_zoom = 2131297232;

	public static final int thumbnail = 2131297233;

	public static final int thumbnail_layout = 2131297234;

	public static final int thumbnail_quick_play = 2131297235;

	public static final int ticket = 2131297236;

	public static final int til_confirm_password = 2131297237;

	public static final int til_password = 2131297238;

	public static final int til_passwordless_username = 2131297239;

	public static final int til_username = 2131297240;

	public static final int tiles_layout = 2131297241;

	public static final int time = 2131297242;

	public static final int timeEnd = 2131297243;

	public static final int timeStart = 2131297244;

	public static final int time_current = 2131297245;

	public static final int time_end = 2131297246;

	public static final int title = 2131297249;

	public static final int titleDividerNoCustom = 2131297250;

	public static final int title_centered = 2131297251;

	public static final int title_overlay = 2131297253;

	public static final int title_template = 2131297255;

	public static final int tl_tabs = 2131297256;

	public static final int top = 2131297259;

	public static final int topLayout = 2131297260;

	public static final int topPanel = 2131297261;

	public static final int top_bar = 2131297262;

	public static final int top_bars = 2131297263;

	public static final int top_filter_color_bar = 2131297264;

	public static final int top_filter_thumbnail = 2131297265;

	public static final int top_right_icon = 2131297266;

	public static final int touch_outside = 2131297267;

	public static final int transition_current_scene = 2131297270;

	public static final int transition_layout_save = 2131297271;

	public static final int transition_position = 2131297272;

	public static final int transition_scene_layoutid_cache = 2131297273;

	public static final int transition_transform = 2131297274;

	public static final int triangle = 2131297275;

	public static final int tv_barcode_instructions = 2131297276;

	public static final int tv_beacon_major_id = 2131297277;

	public static final int tv_category = 2131297278;

	public static final int tv_comment_count = 2131297279;

	public static final int tv_date = 2131297280;

	public static final int tv_debug = 2131297281;

	public static final int tv_done = 2131297282;

	public static final int tv_feedback_slider_counter = 2131297283;

	public static final int tv_hash_tag = 2131297284;

	public static final int tv_like_count = 2131297286;

	public static final int tv_message = 2131297287;

	public static final int tv_message_description = 2131297288;

	public static final int tv_message_time = 2131297289;

	public static final int tv_message_title = 2131297290;

	public static final int tv_name = 2131297291;

	public static final int tv_negative_action = 2131297292;

	public static final int tv_no_camera = 2131297293;

	public static final int tv_skip = 2131297296;

	public static final int tv_subtitle = 2131297297;

	public static final int tv_ticket = 2131297300;

	public static final int tv_time = 2131297301;

	public static final int tv_title = 2131297302;

	public static final int tv_url = 2131297303;

	public static final int txt_add_tag = 2131297305;

	public static final int txt_count = 2131297307;

	public static final int txt_day = 2131297308;

	public static final int txt_day_of_month = 2131297309;

	public static final int txt_day_of_week = 2131297310;

	public static final int txt_description = 2131297311;

	public static final int txt_directions = 2131297312;

	public static final int txt_edit_tag = 2131297313;

	public static final int txt_empty = 2131297314;

	public static final int txt_friends_count = 2131297315;

	public static final int txt_message = 2131297317;

	public static final int txt_month = 2131297318;

	public static final int txt_name = 2131297319;

	public static final int txt_num_replies = 2131297320;

	public static final int txt_passcode = 2131297321;

	public static final int txt_reply = 2131297323;

	public static final int txt_search = 2131297324;

	public static final int txt_search_tags = 2131297325;

	public static final int txt_submit = 2131297326;

	public static final int txt_tag_name = 2131297328;

	public static final int txt_time = 2131297329;

	public static final int txt_title = 2131297330;

	public static final int ua_iam_banner_content_left_image = 2131297332;

	public static final int ua_iam_modal_header_body_media = 2131297333;

	public static final int underline = 2131297335;

	public static final int uniform = 2131297336;

	public static final int unknown = 2131297337;

	public static final int unlabeled = 2131297338;

	public static final int unread_count = 2131297339;

	public static final int up = 2131297340;

	public static final int useLogo = 2131297341;

	public static final int use_flash = 2131297342;

	public static final int user = 2131297343;

	public static final int user_email_address = 2131297344;

	public static final int username = 2131297345;

	public static final int username_container = 2131297346;

	public static final int username_password_container = 2131297347;

	public static final int utilityText = 2131297348;

	public static final int venue_content_layout = 2131297349;

	public static final int venue_favorite = 2131297350;

	public static final int venue_thumbnail = 2131297351;

	public static final int venue_title = 2131297352;

	public static final int vg_friend_count = 2131297353;

	public static final int videoview = 2131297354;

	public static final int viewHolder = 2131297355;

	public static final int view_header = 2131297357;

	public static final int view_highlight = 2131297358;

	public static final int view_message_divider = 2131297359;

	public static final int view_offset_helper = 2131297360;

	public static final int view_padding = 2131297361;

	public static final int view_pager = 2131297362;

	public static final int view_separator = 2131297363;

	public static final int visible = 2131297364;

	public static final int vp_fragment_viewpager = 2131297365;

	public static final int vp_fragments = 2131297366;

	public static final int vs_toolbar = 2131297367;

	public static final int vv_video = 2131297368;

	public static final int vw_divider_1 = 2131297369;

	public static final int web_update_details = 2131297370;

	public static final int web_view = 2131297371;

	public static final int webview = 2131297372;

	public static final int webview_progress = 2131297374;

	public static final int wide = 2131297376;

	public static final int withText = 2131297377;

	public static final int wrap = 2131297378;

	public static final int wrap_content = 2131297379;

	public static final int wrapper_attachments = 2131297380;

	public static final int wrapper_feedback = 2131297381;

	public static final int wrapper_feedback_scroll = 2131297382;

	public static final int wrapper_messages = 2131297383;

	public static final int wrapper_messages_buttons = 2131297384;

	public static final int wv_tos = 2131297385;

	public static final int wv_web_view = 2131297386;

	/**
	 * Has the highest value in the listing, 2131297387. From the lowest field at 2131296270 up to
	 * here, the span covers 1118 values. Since 906 fields can hold at most 906 of them, at least
	 * 212 values in that range have no name in this class. The remaining room up to int's maximum
	 * is 2147483647 minus 2131297387, which is 16186260. An int literal above 2147483647 does not
	 * compile.
	 */
	public static final int yes_no = 2131297387;
}
