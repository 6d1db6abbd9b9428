/*
 * Gives symbolic names to a set of int identifiers, each a hexadecimal value between 0x7f09000e
 * and 0x7f09046b, so that other code can name an identifier instead of writing out its number.
 * Most fields get their number in the declaration itself. The compiler copies those numbers into
 * every class that reads them when that class is built. Nine fields are declared bare and get
 * their numbers from the static block at the end. That block runs once, when the class is first
 * initialized, and readers fetch those nine fields from this class at run time. No field can be
 * reassigned after that block finishes.
 */
package app.resources;

/**
 * Declared final, so nothing can extend it, and every member is static, so callers write
 * ViewIds.name and never need an instance. Names are placed in character-code order: digits and
 * uppercase letters come before the underscore, and the underscore comes before lowercase letters.
 * For example, action0 precedes action_bar and buttonPanel precedes button_add_response.
 * Neighbouring values rise with the names, so a field's place in the listing and its number can be
 * checked against the fields on either side of it.
 */
public final class ViewIds {

    /**
     * Lowest number in the table. As a signed int, 0x7f09000e prints as 2131296270, which is what
     * a log or string concatenation shows. Every value here begins with 0x7f09, so each stays
     * below Integer.MAX_VALUE (0x7fffffff) and is positive. Signed comparison therefore orders
     * these fields exactly as their hex digits do.
     */
    public static final int ab_current_location = 0x7f09000e;

    /**
     * The step from 0x7f09000e to 0x7f090031 skips 34 numbers, 0x7f09000f through 0x7f090030. No
     * field in this class holds any of them, so looking up a number in that span finds no name
     * here.
     */
    public static final int account_help = 0x7f090031;

    /**
     * Sorts ahead of action_bar because the digit 0 (code 48) comes before the underscore (code
     * 95). Its value, 0x7f090032, is correspondingly one below action_bar's 0x7f090033.
     */
    public static final int action0 = 0x7f090032;

    /**
     * Starts an unbroken run that reaches action_text. Each field in it is exactly one above the
     * previous one, from 0x7f090033 up to 0x7f090048. That makes 22 fields, so a name's distance
     * from action_bar in the listing equals its numeric offset; action_text is 0x15 above.
     */
    public static final int action_bar = 0x7f090033;

    public static final int action_bar_activity_content = 0x7f090034;

    public static final int action_bar_container = 0x7f090035;

    public static final int action_bar_icon = 0x7f090036;

    public static final int action_bar_root = 0x7f090037;

    public static final int action_bar_spinner = 0x7f090038;

    public static final int action_bar_subtitle = 0x7f090039;

    public static final int action_bar_title = 0x7f09003a;

    /**
     * action_button (0x7f09003b) falls after the action_bar_* names because the prefix action_b is
     * followed by 'a' in action_bar and by 'u' in action_button, and 'a' sorts first.
     */
    public static final int action_button = 0x7f09003b;

    public static final int action_container = 0x7f09003c;

    public static final int action_context_bar = 0x7f09003d;

    public static final int action_divider = 0x7f09003e;

    public static final int action_image = 0x7f09003f;

    public static final int action_menu_divider = 0x7f090040;

    public static final int action_menu_presenter = 0x7f090041;

    public static final int action_mode_bar = 0x7f090042;

    public static final int action_mode_bar_stub = 0x7f090043;

    public static final int action_mode_close_button = 0x7f090044;

    public static final int action_negative = 0x7f090045;

    public static final int action_positive = 0x7f090046;

    public static final int action_search = 0x7f090047;

    public static final int action_text = 0x7f090048;

    /**
     * actions follows action_text because the underscore in action_ (code 95) sorts before the
     * letter s (code 115). The value follows suit: 0x7f090049 is one above action_text's
     * 0x7f090048.
     */
    public static final int actions = 0x7f090049;

    public static final int activate = 0x7f09004a;

    public static final int activity_chooser_view_content = 0x7f09004b;

    public static final int add = 0x7f09004c;

    /**
     * Jumps from add's 0x7f09004c to 0x7f09004f, so 0x7f09004d and 0x7f09004e belong to no field
     * here. A name sorted between add and adjust_height could only take one of those two numbers
     * if the rising order is to hold.
     */
    public static final int adjust_height = 0x7f09004f;

    public static final int adjust_width = 0x7f090050;

    public static final int advanced_filters_arrow = 0x7f090051;

    public static final int advanced_filters_title = 0x7f090052;

    /**
     * A number written in a declaration like this one becomes part of each reading class when that
     * class is compiled. If 0x7f090053 were edited here, classes compiled earlier would keep using
     * 0x7f090053 until they were rebuilt. The mixed-case name is used as written.
     */
    public static final int alertTitle = 0x7f090053;

    /**
     * 0x7f090054 and 0x7f090055 sit between alertTitle and always and are held by no field.
     */
    public static final int always = 0x7f090056;

    public static final int always_allow = 0x7f090057;

    /**
     * Lands on 0x7f09005a, two above always_allow's 0x7f090057, and apply_btn then skips
     * 0x7f09005b. Neighbouring names can therefore differ by more than one.
     */
    public static final int answers_radio_group = 0x7f09005a;

    public static final int apply_btn = 0x7f09005c;

    public static final int arrow = 0x7f09005d;

    public static final int async = 0x7f09005f;

    public static final int author = 0x7f090060;

    public static final int auto = 0x7f090061;

    /**
     * auto (0x7f090061) and automatic (0x7f090065) are adjacent names but four apart in value. The
     * three numbers between them, 0x7f090062 to 0x7f090064, are not used in this class.
     */
    public static final int automatic = 0x7f090065;

    public static final int azimov_notification_layout = 0x7f090066;

    public static final int azimov_notification_progress = 0x7f090067;

    public static final int azimov_notification_text = 0x7f090068;

    public static final int back = 0x7f090069;

    public static final int background = 0x7f09006a;

    public static final int background_image = 0x7f09006b;

    public static final int background_video = 0x7f09006c;

    public static final int banner = 0x7f09006d;

    public static final int banner_ad = 0x7f09006e;

    public static final int banner_content = 0x7f09006f;

    public static final int banner_pull = 0x7f090070;

    public static final int barcode_scanner_container = 0x7f090071;

    public static final int barcode_scanner_overlay_message = 0x7f090072;

    public static final int barrier = 0x7f090073;

    public static final int base_layout = 0x7f090074;

    /**
     * 0x7f090075 goes unused between base_layout (0x7f090074) and this field (0x7f090076).
     */
    public static final int bbv_bottom_bar = 0x7f090076;

    public static final int beacon_switch = 0x7f090077;

    public static final int beginning = 0x7f090078;

    public static final int blocking = 0x7f090079;

    public static final int bn_send = 0x7f09007a;

    public static final int bn_trigger_beacon = 0x7f09007b;

    public static final int body = 0x7f09007c;

    public static final int bottom = 0x7f09007d;

    public static final int bottom_color_bar = 0x7f09007e;

    /**
     * bottom_color_bar sorts before bottombar2buttons because, at the seventh character, the
     * underscore (95) comes before 'b' (98). This field's value 0x7f09007f is then followed by a
     * skip to box_count's 0x7f090081.
     */
    public static final int bottombar2buttons = 0x7f09007f;

    public static final int box_count = 0x7f090081;

    public static final int browser_actions_header_text = 0x7f090082;

    public static final int browser_actions_menu_item_icon = 0x7f090083;

    public static final int browser_actions_menu_item_text = 0x7f090084;

    public static final int browser_actions_menu_items = 0x7f090085;

    public static final int browser_actions_menu_view = 0x7f090086;

    public static final int btn_action = 0x7f090087;

    public static final int btn_add = 0x7f090088;

    public static final int btn_agree = 0x7f09008a;

    public static final int btn_cancel = 0x7f09008b;

    /**
     * Declared without an initializer, so it is a blank final. Inside this class the compiler
     * rejects a read of it before the static block assigns it, and it demands exactly one
     * assignment there. Its number, 0x7f09008c, is not a constant expression here, so it cannot be
     * a case label in a switch or an annotation element value. Its neighbours btn_cancel and
     * btn_disagree can be both.
     */
    public static final int btn_contact_me;

    public static final int btn_disagree = 0x7f09008e;

    public static final int btn_dismiss = 0x7f09008f;

    public static final int btn_edit = 0x7f090090;

    public static final int btn_from_code = 0x7f090091;

    public static final int btn_post = 0x7f090092;

    public static final int btn_reminder = 0x7f090093;

    public static final int btn_send = 0x7f090094;

    public static final int btn_submit = 0x7f090095;

    /**
     * btn_submit holds 0x7f090095 and this field holds 0x7f090097, leaving 0x7f090096 without a
     * name in between.
     */
    public static final int btn_try_again = 0x7f090097;

    public static final int btn_utility = 0x7f090098;

    public static final int buffering = 0x7f090099;

    public static final int button = 0x7f09009a;

    /**
     * buttonPanel comes before button_add_response because uppercase 'P' (80) sorts before the
     * underscore (95). Their values, 0x7f09009b and 0x7f09009c, keep that same order.
     */
    public static final int buttonPanel = 0x7f09009b;

    public static final int button_add_response = 0x7f09009c;

    public static final int button_attachment = 0x7f09009d;

    public static final int button_login = 0x7f09009e;

    public static final int button_refresh = 0x7f09009f;

    public static final int button_send = 0x7f0900a0;

    public static final int button_update = 0x7f0900a1;

    public static final int buttons = 0x7f0900a2;

    public static final int camera = 0x7f0900a3;

    public static final int cancel = 0x7f0900a4;

    public static final int cancel_action = 0x7f0900a5;

    public static final int cancel_button = 0x7f0900a6;

    public static final int card_view = 0x7f0900a7;

    public static final int category_selector = 0x7f0900a8;

    public static final int cb_bool = 0x7f0900a9;

    public static final int cb_status = 0x7f0900aa;

    public static final int center = 0x7f0900ab;

    /**
     * Three numbers, 0x7f0900ac to 0x7f0900ae, lie between center's 0x7f0900ab and this field's
     * 0x7f0900af, and none is assigned here.
     */
    public static final int chains = 0x7f0900af;

    public static final int change_filter = 0x7f0900b0;

    public static final int channel_capture_title = 0x7f0900b1;

    public static final int channel_id = 0x7f0900b2;

    public static final int channel_information = 0x7f0900b3;

    public static final int chart = 0x7f0900b4;

    public static final int checkbox = 0x7f0900b5;

    public static final int checkbox_anonymous = 0x7f0900b6;

    /**
     * Sits at 0x7f0900b8, skipping 0x7f0900b7 after checkbox_anonymous. chronometer then skips
     * 0x7f0900b9 and 0x7f0900ba.
     */
    public static final int checkmark = 0x7f0900b8;

    public static final int chronometer = 0x7f0900bb;

    public static final int circular_progress = 0x7f0900bc;

    public static final int cl_app = 0x7f0900bd;

    public static final int clamp = 0x7f0900be;

    public static final int clear_btn = 0x7f0900bf;

    /**
     * close takes 0x7f0900c3, three values past clear_btn's 0x7f0900bf. 0x7f0900c0 through
     * 0x7f0900c2 are left unnamed.
     */
    public static final int close = 0x7f0900c3;

    public static final int close_button = 0x7f0900c4;

    public static final int collapseActionView = 0x7f0900c5;

    public static final int com_facebook_body_frame = 0x7f0900c6;

    public static final int com_facebook_button_xout = 0x7f0900c7;

    public static final int com_facebook_device_auth_instructions = 0x7f0900c8;

    public static final int com_facebook_fragment_container = 0x7f0900c9;

    /**
     * The suffix _0 sorts before _or because digits come before letters, which matches 0x7f0900cb
     * lying below 0x7f0900cc. The value 0x7f0900ca, between the fragment container and this field,
     * has no name.
     */
    public static final int com_facebook_smart_instructions_0 = 0x7f0900cb;

    public static final int com_facebook_smart_instructions_or = 0x7f0900cc;

    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0900cd;

    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0900ce;

    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0900cf;

    public static final int compatibility_mode = 0x7f0900d0;

    /**
     * Precedes confirmationCodelabel because, after the shared conf, uppercase 'C' (67) sorts
     * before 'i' (105). The values 0x7f0900d1 and 0x7f0900d3 follow that order with one number
     * skipped.
     */
    public static final int confCodeLayout = 0x7f0900d1;

    public static final int confirmationCodelabel = 0x7f0900d3;

    public static final int confirmation_code = 0x7f0900d4;

    public static final int connect = 0x7f0900d5;

    /**
     * Another blank final. Its value, 0x7f0900d6, fills the slot between connect (0x7f0900d5) and
     * container (0x7f0900d7). Reading this field makes the JVM initialize ViewIds if that has not
     * happened yet, and initialization runs the static block. Reading connect does not, because
     * the compiler has already put that number into the reading class.
     */
    public static final int contact_me_fragment;

    public static final int container = 0x7f0900d7;

    public static final int content = 0x7f0900d8;

    public static final int contentPanel = 0x7f0900d9;

    public static final int content_frame = 0x7f0900da;

    public static final int content_holder = 0x7f0900db;

    public static final int content_layout = 0x7f0900dc;

    public static final int content_lines = 0x7f0900dd;

    public static final int coordinator = 0x7f0900de;

    public static final int copy_button = 0x7f0900df;

    /**
     * count (0x7f0900e1) follows copy_button (0x7f0900df), and 0x7f0900e0 goes unused between
     * them.
     */
    public static final int count = 0x7f0900e1;

    public static final int counter_layout = 0x7f0900e2;

    public static final int create_post_btn = 0x7f0900e3;

    public static final int custom = 0x7f0900e4;

    public static final int customPanel = 0x7f0900e5;

    public static final int dark = 0x7f0900e7;

    public static final int date = 0x7f0900e8;

    /**
     * date, date_time and day_row rise in steps of two: 0x7f0900e8, 0x7f0900ea and 0x7f0900ec. The
     * odd numbers between them have no field.
     */
    public static final int date_time = 0x7f0900ea;

    public static final int day_row = 0x7f0900ec;

    public static final int days = 0x7f0900ed;

    public static final int days_text = 0x7f0900ee;

    public static final int debug = 0x7f0900ef;

    public static final int decor_content_parent = 0x7f0900f2;

    public static final int deepMapClickOverlay = 0x7f0900f3;

    public static final int deepMapView = 0x7f0900f4;

    public static final int deep_map_holder = 0x7f0900f5;

    public static final int default_activity_button = 0x7f0900f6;

    public static final int delete = 0x7f0900f7;

    public static final int desc = 0x7f0900fa;

    public static final int description = 0x7f0900fb;

    public static final int descriptionText = 0x7f0900fc;

    /**
     * The value rolls from descriptionText's 0x7f0900fc to 0x7f090100. The carry moves into the
     * third hex digit from the right, and 0x7f0900fd through 0x7f0900ff have no field.
     */
    public static final int design_bottom_sheet = 0x7f090100;

    public static final int design_menu_item_action_area = 0x7f090101;

    public static final int design_menu_item_action_area_stub = 0x7f090102;

    public static final int design_menu_item_text = 0x7f090103;

    public static final int design_navigation_view = 0x7f090104;

    public static final int detail_header = 0x7f090105;

    public static final int detail_header_action_bar_padding = 0x7f090106;

    public static final int detail_header_background = 0x7f090107;

    public static final int detail_header_content = 0x7f090108;

    public static final int detail_header_dummy = 0x7f090109;

    public static final int detail_header_text_padding = 0x7f09010a;

    public static final int detail_item_title = 0x7f09010b;

    public static final int detail_layout = 0x7f09010c;

    public static final int detail_pager_sections = 0x7f09010d;

    public static final int detail_picture_bg = 0x7f09010e;

    public static final int detail_tabs = 0x7f09010f;

    public static final int detail_tabs_margin_view = 0x7f090110;

    public static final int detail_wide_picture = 0x7f090111;

    public static final int details_friends = 0x7f090112;

    public static final int details_header_text_category = 0x7f090113;

    public static final int details_map_layout = 0x7f090114;

    /**
     * details_map_layout holds 0x7f090114 and this field 0x7f090116, so 0x7f090115 has no name
     * here.
     */
    public static final int did_not_receive_button = 0x7f090116;

    public static final int dimensions = 0x7f090117;

    public static final int direct = 0x7f090118;

    public static final int disableHome = 0x7f090119;

    public static final int discover_download_db_dialog_text = 0x7f09011a;

    public static final int discover_index_nb_events = 0x7f09011b;

    public static final int discover_index_nb_events_layout = 0x7f09011c;

    public static final int dismiss = 0x7f09011d;

    public static final int display_always = 0x7f09011e;

    public static final int distance = 0x7f09011f;

    public static final int div_indicator = 0x7f090120;

    public static final int divider = 0x7f090121;

        public static final int down = 0x7f090122;

        /**
         * Four numbers, 0x7f090123 to 0x7f090126, lie unnamed between down (0x7f090122) and
         * drawer_layout (0x7f090127).
         */
        public static final int drawer_layout = 0x7f090127;

        /**
         * Another gap of four follows: 0x7f090128 to 0x7f09012b have no field before
         * edit_message's 0x7f09012c.
         */
        public static final int edit_message = 0x7f09012c;

        public static final int edit_query = 0x7f09012d;

        public static final int edit_text_message = 0x7f09012e;

        public static final int efl_liked_users = 0x7f09012f;

        public static final int email = 0x7f090130;

        public static final int email_sent_container = 0x7f090131;

        public static final int email_sent_layout = 0x7f090132;

        public static final int email_sent_text = 0x7f090133;

        public static final int empty = 0x7f090134;

        public static final int empty_layout = 0x7f090135;

        public static final int empty_list_view = 0x7f090136;

        public static final int empty_message = 0x7f090137;

        public static final int empty_picture = 0x7f090138;

        public static final int empty_progress = 0x7f090139;

        public static final int empty_subtitle = 0x7f09013a;

        public static final int empty_text = 0x7f09013b;

        public static final int empty_title = 0x7f09013c;

        public static final int empty_view = 0x7f09013d;

        public static final int empty_whatson = 0x7f09013e;

        public static final int end = 0x7f09013f;

        public static final int end_padder = 0x7f090140;

        /**
         * Three numbers, 0x7f090141 to 0x7f090143, are skipped between end_padder (0x7f090140) and
         * error (0x7f090144).
         */
        public static final int error = 0x7f090144;

        public static final int error_message = 0x7f090145;

        public static final int et_comment = 0x7f090146;

        public static final int et_confirm_password = 0x7f090147;

        public static final int et_email = 0x7f090148;

        public static final int et_message = 0x7f090149;

        public static final int et_number = 0x7f09014a;

        public static final int et_password = 0x7f09014b;

        public static final int et_text = 0x7f09014d;

        public static final int ev_empty = 0x7f09014e;

        public static final int ev_push_inbox = 0x7f09014f;

        public static final int event_distance = 0x7f090151;

        public static final int event_friends_count_icon = 0x7f090152;

        public static final int event_friends_count_number = 0x7f090153;

        public static final int event_registration = 0x7f090154;

        public static final int event_row = 0x7f090155;

        /**
         * Sorts before expand_activities_button because, after expand, 'D' (68) precedes '_' (95).
         * The values 0x7f090157 and 0x7f090158 agree with that order.
         */
        public static final int expandDescriptionBtn = 0x7f090157;

        public static final int expand_activities_button = 0x7f090158;

        public static final int expanded_menu = 0x7f090159;

        public static final int extra_button = 0x7f09015a;

        public static final int fab_add_photo = 0x7f09015b;

        public static final int fab_create = 0x7f09015c;

        public static final int fab_expand_menu_button = 0x7f09015d;

        public static final int fab_label = 0x7f09015e;

        public static final int fast_scroller = 0x7f090160;

        public static final int favorite = 0x7f090161;

        public static final int favorite_separator = 0x7f090162;

        public static final int feedbackEditText = 0x7f090163;

        public static final int feedback_no = 0x7f090164;

        public static final int feedback_slider_layout = 0x7f090165;

        public static final int feedback_slider_notches = 0x7f090166;

        public static final int feedback_slider_notches_text = 0x7f090167;

        public static final int feedback_title = 0x7f090168;

        public static final int feedback_yes = 0x7f090169;

        public static final int fill = 0x7f09016a;

        /**
         * fill is 0x7f09016a and filled is 0x7f09016d. first_name and fixed then continue in steps
         * of two, to 0x7f09016f and 0x7f090171.
         */
        public static final int filled = 0x7f09016d;

        public static final int first_name = 0x7f09016f;

        public static final int fixed = 0x7f090171;

        public static final int fl_around_me = 0x7f090172;

        public static final int fl_container = 0x7f090173;

        public static final int fl_content = 0x7f090174;

        public static final int fl_icon_holder = 0x7f090175;

        public static final int fl_media_control_holder = 0x7f090176;

        public static final int fl_psn = 0x7f090177;

        public static final int fl_qr_scan = 0x7f090178;

        public static final int fl_results = 0x7f090179;

        public static final int fl_search_toolbar = 0x7f09017a;

        public static final int fl_ticket = 0x7f09017b;

        public static final int footer = 0x7f09017d;

        public static final int footer_holder = 0x7f09017e;

        public static final int forever = 0x7f09017f;

        public static final int forgotPassword = 0x7f090180;

        public static final int forgot_password_button = 0x7f090181;

        public static final int fragment_live_poll_section = 0x7f090182;

        public static final int fragment_live_stream_section = 0x7f090183;

        public static final int fragments_activity = 0x7f090184;

        public static final int frame_content = 0x7f090185;

        public static final int frame_layout = 0x7f090186;

        public static final int frame_master = 0x7f090187;

        public static final int frame_slave = 0x7f090188;

        public static final int frame_top = 0x7f090189;

        public static final int friend_avatar = 0x7f09018a;

        public static final int friends_avatars = 0x7f09018b;

        public static final int fullImage = 0x7f09018c;

        public static final int full_logo = 0x7f09018d;

        public static final int gallery = 0x7f09018e;

        public static final int gallery_pager = 0x7f09018f;

        public static final int gallery_thumb = 0x7f090190;

        /**
         * Opens a run of 39 consecutive values, 0x7f090191 through 0x7f0901b7, ending at
         * game_tabs_pager. Within it, a shorter name that is a prefix of a longer one comes first,
         * as with game_header before game_header_not_loggedin.
         */
        public static final int game_action_count_badge = 0x7f090191;

        public static final int game_action_details_count_badge = 0x7f090192;

        public static final int game_action_details_description = 0x7f090193;

        public static final int game_action_details_label = 0x7f090194;

        public static final int game_action_details_picture = 0x7f090195;

        public static final int game_action_details_value_points = 0x7f090196;

        public static final int game_action_label = 0x7f090197;

        public static final int game_action_picture = 0x7f090198;

        public static final int game_add_manual_btn = 0x7f090199;

        public static final int game_add_menu_btn = 0x7f09019a;

        public static final int game_add_scan_btn = 0x7f09019b;

        public static final int game_header = 0x7f09019c;

        public static final int game_header_not_loggedin = 0x7f09019d;

        public static final int game_header_profile_picture = 0x7f09019e;

        public static final int game_header_stats = 0x7f09019f;

        public static final int game_header_stats_my_points = 0x7f0901a0;

        public static final int game_header_stats_my_points_label = 0x7f0901a1;

        public static final int game_header_stats_my_points_value = 0x7f0901a2;

        public static final int game_header_stats_my_rank = 0x7f0901a3;

        public static final int game_header_stats_my_rank_bg = 0x7f0901a4;

        public static final int game_header_stats_my_rank_label = 0x7f0901a5;

        public static final int game_header_stats_my_rank_value = 0x7f0901a6;

        public static final int game_intro_login_instruction_icon = 0x7f0901a7;

        public static final int game_intro_login_instruction_text = 0x7f0901a8;

        public static final int game_leaderboard_name = 0x7f0901a9;

        public static final int game_leaderboard_picture = 0x7f0901aa;

        public static final int game_leaderboard_points = 0x7f0901ab;

        public static final int game_leaderboard_rank = 0x7f0901ac;

        public static final int game_login_btn = 0x7f0901ad;

        public static final int game_login_instructions = 0x7f0901ae;

        public static final int game_my_code_numeric_code = 0x7f0901af;

        public static final int game_my_code_qr_code = 0x7f0901b0;

        public static final int game_my_code_title = 0x7f0901b1;

        public static final int game_my_network_attendee_grid = 0x7f0901b2;

        public static final int game_my_network_attendee_name = 0x7f0901b3;

        public static final int game_my_network_attendee_picture = 0x7f0901b4;

        public static final int game_my_network_empty = 0x7f0901b5;

        public static final int game_rules = 0x7f0901b6;

        public static final int game_tabs_pager = 0x7f0901b7;

        public static final int genericRatingBar = 0x7f0901b8;

        public static final int generic_image_item = 0x7f0901b9;

        public static final int generic_layout = 0x7f0901ba;

        public static final int ghost_view = 0x7f0901bb;

        public static final int glide_custom_view_target_tag = 0x7f0901bc;

        public static final int gone = 0x7f0901bd;

        /**
         * 0x7f0901be and 0x7f0901bf have no field between gone (0x7f0901bd) and this field
         * (0x7f0901c0).
         */
        public static final int graphicOverlay = 0x7f0901c0;

        public static final int group_divider = 0x7f0901c1;

        public static final int header = 0x7f0901c3;

        public static final int header_footer_container = 0x7f0901c4;

        public static final int header_layout = 0x7f0901c5;

        public static final int header_name = 0x7f0901c6;

        public static final int header_play = 0x7f0901c7;

        public static final int header_text_bg = 0x7f0901c8;

        public static final int header_wide_play = 0x7f0901c9;

        public static final int header_wide_thumb_zoom = 0x7f0901ca;

        public static final int heading = 0x7f0901cb;

        public static final int holder = 0x7f0901cd;

        public static final int home = 0x7f0901ce;

        public static final int homeAsUp = 0x7f0901cf;

        public static final int hours = 0x7f0901d0;

        public static final int hours_text = 0x7f0901d1;

        public static final int hybrid = 0x7f0901d2;

        public static final int ib_search_back = 0x7f0901d3;

        public static final int ib_ticket = 0x7f0901d4;

        public static final int ic_alert = 0x7f0901d5;

        public static final int ic_reminder = 0x7f0901d6;

        public static final int icon = 0x7f0901d7;

        /**
         * Blank final whose number, 0x7f0901d8, appears only in the static block. It lies one
         * above icon (0x7f0901d7) and one below icon_group (0x7f0901d9), so the declaration here
         * and the assignment below must be read together to check its place.
         */
        public static final int icon_contact_me;

        public static final int icon_group = 0x7f0901d9;

        public static final int icon_only = 0x7f0901da;

        public static final int id_action_link_row_of_tiles = 0x7f0901db;

        public static final int ifRoom = 0x7f0901dc;

        public static final int image = 0x7f0901de;

        public static final int imageView = 0x7f0901df;

        public static final int imageView2 = 0x7f0901e0;

        public static final int img_ad = 0x7f0901e1;

        /**
         * img_ad is 0x7f0901e1 and this field is 0x7f0901e3, leaving 0x7f0901e2 unnamed.
         */
        public static final int img_badge_background = 0x7f0901e3;

        public static final int img_fav = 0x7f0901e4;

        public static final int img_icon = 0x7f0901e5;

        public static final int img_open = 0x7f0901e6;

        public static final int img_profile = 0x7f0901e7;

        public static final int img_registration = 0x7f0901e8;

        public static final int img_thumb = 0x7f0901ea;

        public static final int info = 0x7f0901ec;

        public static final int inline = 0x7f0901ed;

        public static final int input_container = 0x7f0901ee;

        public static final int input_email = 0x7f0901ef;

        public static final int input_loading_container = 0x7f0901f0;

        public static final int input_message = 0x7f0901f1;

        public static final int input_name = 0x7f0901f2;

        public static final int input_password = 0x7f0901f3;

        public static final int input_subject = 0x7f0901f4;

        public static final int instagram_preview_gridview = 0x7f0901f5;

        public static final int instagram_preview_hash_title = 0x7f0901f6;

        public static final int interstitial_image = 0x7f0901f7;

        public static final int interstitial_layout = 0x7f0901f8;

        public static final int interstitial_skip = 0x7f0901f9;

        public static final int invisible = 0x7f0901fa;

        public static final int is_switcher = 0x7f0901fb;

        public static final int italic = 0x7f0901fc;

        public static final int item_touch_helper_previous_elevation = 0x7f0901fd;

        public static final int iv_banner = 0x7f0901fe;

        public static final int iv_barcode = 0x7f0901ff;

        public static final int iv_comment = 0x7f090200;

        public static final int iv_delete_picture = 0x7f090201;

        public static final int iv_directions = 0x7f090202;

        public static final int iv_image = 0x7f090203;

        public static final int iv_info = 0x7f090204;

        public static final int iv_intro_arrow = 0x7f090205;

        /**
         * Holds 0x7f090207, and 0x7f090206 is skipped after iv_intro_arrow.
         */
        public static final int iv_message_unread = 0x7f090207;

        public static final int iv_picture = 0x7f090208;

        public static final int iv_search = 0x7f09020b;

        public static final int iv_ticket = 0x7f09020c;

        public static final int iv_ticket_status = 0x7f09020d;

        public static final int iv_tile_background = 0x7f09020e;

        /**
         * Three unnamed numbers, 0x7f09020f to 0x7f090211, separate iv_tile_background and label.
         */
        public static final int label = 0x7f090212;

        public static final int label_author = 0x7f090213;

        public static final int label_date = 0x7f090214;

        public static final int label_last_updated = 0x7f090215;

        public static final int label_message = 0x7f090216;

        public static final int label_text = 0x7f090217;

        public static final int label_title = 0x7f090218;

        public static final int label_version = 0x7f090219;

        public static final int labeled = 0x7f09021a;

        public static final int large = 0x7f09021b;

        public static final int largeLabel = 0x7f09021c;

        public static final int last_name = 0x7f09021d;

        public static final int layout = 0x7f09021e;

        public static final int layout2 = 0x7f09021f;

        public static final int layout_actionbar = 0x7f090220;

        public static final int layout_closed_session = 0x7f090221;

        public static final int layout_empty = 0x7f090222;

        public static final int layout_footer_ads = 0x7f090223;

        public static final int layout_footer_tabbar = 0x7f090224;

        public static final int layout_forward = 0x7f090225;

        public static final int layout_header = 0x7f090226;

        public static final int layout_loading = 0x7f090227;

        public static final int layout_no_permission = 0x7f090228;

        public static final int layout_schedule = 0x7f090229;

        public static final int layout_scroll = 0x7f09022a;

        public static final int layout_split_actionbar = 0x7f09022b;

        public static final int layout_submit = 0x7f09022c;

        public static final int layout_tag_holder = 0x7f09022d;

        public static final int layout_tags = 0x7f09022e;

        public static final int layout_tags_holder = 0x7f09022f;

        public static final int layout_top = 0x7f090230;

        public static final int layout_top_filter = 0x7f090231;

        public static final int layout_topbar0 = 0x7f090232;

        public static final int layout_topbar1 = 0x7f090233;

        public static final int layout_topbar2 = 0x7f090234;

        public static final int left = 0x7f090235;

        public static final int left_drawer = 0x7f090236;

        public static final int left_layout = 0x7f090237;

        public static final int light = 0x7f090238;

        public static final int likes = 0x7f090239;

        public static final int lin_bottom_bar = 0x7f09023a;

        public static final int lin_bottom_bar_stroke = 0x7f09023b;

        public static final int line1 = 0x7f09023c;

        /**
         * line1 and line3 hold adjacent values, 0x7f09023c and 0x7f09023d, and no line2 field
         * exists. link_icon then skips 0x7f09023e.
         */
        public static final int line3 = 0x7f09023d;

        public static final int link_icon = 0x7f09023f;

        public static final int list = 0x7f090240;

        public static final int listContainer = 0x7f090241;

        public static final int listMode = 0x7f090242;

        public static final int listView = 0x7f090243;

        public static final int list_attachments = 0x7f090244;

        public static final int list_auto_complete = 0x7f090245;

        public static final int list_favorites = 0x7f090246;

        public static final int list_feedback_messages = 0x7f090247;

        public static final int list_item = 0x7f090248;

        public static final int ll_comment = 0x7f090249;

        public static final int ll_date_row = 0x7f09024a;

        public static final int ll_details_venue_row = 0x7f09024b;

        public static final int ll_intro_actions = 0x7f09024c;

        public static final int ll_like_holder = 0x7f09024d;

        public static final int ll_no_messages = 0x7f09024e;

        public static final int ll_reply = 0x7f09024f;

        public static final int ll_rows = 0x7f090250;

        public static final int ll_tips = 0x7f090251;

        public static final int ll_top_right = 0x7f090252;

        public static final int loading = 0x7f090253;

        /**
         * Blank final assigned 0x7f090254 in the static block, one above loading's 0x7f090253. The
         * next declared field, login, has 0x7f090258, so 0x7f090255 through 0x7f090257 stay
         * unnamed.
         */
        public static final int loading_container;

        public static final int login = 0x7f090258;

        public static final int login_button = 0x7f090259;

        public static final int login_buttons_layout = 0x7f09025a;

        public static final int login_header_text = 0x7f09025b;

        public static final int login_logo = 0x7f09025c;

        public static final int login_with_facebook = 0x7f09025d;

        public static final int logo_container = 0x7f09025e;

        public static final int lv_hash_tags = 0x7f09025f;

        public static final int lv_icon = 0x7f090260;

        public static final int lv_intent_list = 0x7f090261;

        public static final int lv_likes = 0x7f090262;

        public static final int lv_list = 0x7f090263;

        public static final int lv_matches = 0x7f090264;

        public static final int magic_link_container = 0x7f090265;

        public static final int main_content = 0x7f090266;

        public static final int make_me_visible_switch = 0x7f090267;

        public static final int map_btn_full_screen = 0x7f090268;

        public static final int map_header_change = 0x7f090269;

        public static final int map_header_title = 0x7f09026a;

        public static final int map_layout = 0x7f09026b;

        public static final int map_logo = 0x7f09026c;

        public static final int map_view = 0x7f09026d;

        public static final int mapfragment_layout = 0x7f09026e;

        public static final int mark_read = 0x7f09026f;

        public static final int marker_info_window_image = 0x7f090270;

        public static final int marker_info_window_subtitle = 0x7f090271;

        public static final int marker_info_window_title = 0x7f090272;

        public static final int masked = 0x7f090273;

        public static final int media = 0x7f090274;

        public static final int media_actions = 0x7f090275;

        /**
         * 0x7f090276 is skipped between media_actions and menu_item_cancel.
         */
        public static final int menu_item_cancel = 0x7f090277;

        public static final int menu_item_delete = 0x7f090278;

        public static final int menu_item_link_badge = 0x7f090279;

        public static final int menu_item_search = 0x7f09027a;

        public static final int menu_item_settings = 0x7f09027b;

        public static final int menu_item_share = 0x7f09027c;

        public static final int menu_item_venue_list = 0x7f09027d;

        public static final int menu_post = 0x7f09027e;

        public static final int menudrawer_home_icon = 0x7f09027f;

        public static final int menudrawer_pid = 0x7f090280;

        public static final int menudrawer_pid_icon = 0x7f090281;

        public static final int menudrawer_tab_icon = 0x7f090282;

        public static final int menudrawer_tab_icon_avatar = 0x7f090283;

        public static final int menudrawer_tab_icon_placeholder = 0x7f090284;

        public static final int message = 0x7f090285;

        public static final int message_body = 0x7f090286;

        public static final int message_container = 0x7f090287;

        public static final int message_list_container = 0x7f090288;

        public static final int message_popup = 0x7f090289;

        public static final int message_subject = 0x7f09028a;

        public static final int middle = 0x7f09028b;

        public static final int mini = 0x7f09028c;

        public static final int minutes = 0x7f09028d;

        public static final int minutes_text = 0x7f09028e;

        public static final int mirror = 0x7f09028f;

        public static final int modal = 0x7f090290;

        public static final int modal_content = 0x7f090291;

        /**
         * The widest gap inside the listing: 14 numbers, 0x7f090292 through 0x7f09029f, lie
         * between modal_content (0x7f090291) and this field (0x7f0902a0).
         */
        public static final int mtrl_child_content_container = 0x7f0902a0;

        public static final int mtrl_internal_children_alpha_tag = 0x7f0902a1;

        /**
         * After mtrl_internal_children_alpha_tag (0x7f0902a1), nine numbers, 0x7f0902a2 through
         * 0x7f0902aa, are skipped before this field's 0x7f0902ab.
         */
        public static final int multievent_detail_launch_btn = 0x7f0902ab;

        public static final int multiply = 0x7f0902ac;

        public static final int my_profile_btn = 0x7f0902ad;

        public static final int my_profile_header = 0x7f0902ae;

        public static final int my_profile_header_content = 0x7f0902af;

        public static final int my_profile_tile_badge = 0x7f0902b0;

        public static final int my_profile_tile_icon = 0x7f0902b1;

        public static final int my_profile_tile_title = 0x7f0902b2;

        public static final int name = 0x7f0902b3;

        public static final int navigation_header_container = 0x7f0902b4;

        public static final int never = 0x7f0902b5;

        public static final int never_allow = 0x7f0902b6;

        public static final int never_display = 0x7f0902b7;

        public static final int new_user_layout = 0x7f0902b8;

        public static final int none = 0x7f0902ba;

        public static final int normal = 0x7f0902bb;

        public static final int notesEditText = 0x7f0902bc;

        public static final int notesExportBtn = 0x7f0902bd;

        public static final int notesRatingBar = 0x7f0902be;

        public static final int notification_background = 0x7f0902bf;

        public static final int notification_main_column = 0x7f0902c0;

        public static final int notification_main_column_container = 0x7f0902c1;

        /**
         * 0x7f0902c2 and 0x7f0902c3 have no field between notification_main_column_container and
         * open_button.
         */
        public static final int open_button = 0x7f0902c4;

        public static final int open_graph = 0x7f0902c5;

        public static final int options = 0x7f0902c6;

        public static final int other_attendee_name = 0x7f0902c7;

        public static final int outline = 0x7f0902c8;

        public static final int overlay = 0x7f0902c9;

        /**
         * p_value sorts ahead of packed because the underscore (95) precedes 'a' (97). The value
         * 0x7f0902ca is one below packed's 0x7f0902cb.
         */
        public static final int p_value = 0x7f0902ca;

        public static final int packed = 0x7f0902cb;

        public static final int page = 0x7f0902cc;

        public static final int page_left_margin = 0x7f0902cd;

        public static final int page_right_margin = 0x7f0902ce;

        public static final int pager = 0x7f0902d0;

        public static final int pager_days = 0x7f0902d1;

        public static final int parallax = 0x7f0902d2;

        public static final int parent = 0x7f0902d3;

        public static final int parentPanel = 0x7f0902d4;

        /**
         * parentPanel (0x7f0902d4) precedes parent_matrix because 'P' sorts before '_'. 0x7f0902d5
         * between them has no name.
         */
        public static final int parent_matrix = 0x7f0902d6;

        public static final int password = 0x7f0902d7;

        public static final int passwordless_username = 0x7f0902d9;

        /**
         * Two unnamed numbers, 0x7f0902da and 0x7f0902db, sit between passwordless_username and
         * pb_loading.
         */
        public static final int pb_loading = 0x7f0902dc;

        public static final int pb_refresh_list = 0x7f0902dd;

        public static final int percent = 0x7f0902df;

        public static final int picture = 0x7f0902e0;

        public static final int pid_details_layout = 0x7f0902e1;

        public static final int pid_tile_background = 0x7f0902e2;

        public static final int pid_tile_subtitle = 0x7f0902e3;

        public static final int pid_tile_thumb = 0x7f0902e4;

        public static final int pid_tile_title = 0x7f0902e5;

        public static final int pin = 0x7f0902e6;

        public static final int play_pause = 0x7f0902e7;

        /**
         * preview (0x7f0902ea) follows play_pause (0x7f0902e7) with 0x7f0902e8 and 0x7f0902e9
         * skipped.
         */
        public static final int preview = 0x7f0902ea;

        public static final int progress = 0x7f0902eb;

        public static final int progressContainer = 0x7f0902ec;

        public static final int progress_bar = 0x7f0902ed;

        public static final int progress_circular = 0x7f0902ee;

        public static final int progress_horizontal = 0x7f0902ef;

        public static final int progress_layout = 0x7f0902f0;

        public static final int pts_fragment_tab_strip = 0x7f0902f1;

        public static final int pull_to_refresh_list = 0x7f0902f2;

        public static final int qr_scan = 0x7f0902f3;

        public static final int quick_play = 0x7f0902f4;

        public static final int radio = 0x7f0902f5;

        public static final int rb_arrival = 0x7f0902f7;

        public static final int rb_leave = 0x7f0902f8;

        public static final int rb_linger = 0x7f0902f9;

        public static final int refresh_list_view = 0x7f0902fb;

        public static final int rel_top_bar = 0x7f0902fc;

        public static final int rel_top_bar_stroke = 0x7f0902fd;

        public static final int reminder = 0x7f0902fe;

        public static final int reminder_layout = 0x7f0902ff;

        public static final int reminder_separator = 0x7f090300;

        public static final int remove = 0x7f090301;

        public static final int repeat = 0x7f090302;

        public static final int request_magic_link_button = 0x7f090303;

        public static final int retry_button = 0x7f090304;

        /**
         * 0x7f090305 and 0x7f090306 have no field between retry_button and rg_trigger_group.
         */
        public static final int rg_trigger_group = 0x7f090307;

        public static final int right = 0x7f090308;

        public static final int right_drawer = 0x7f090309;

        public static final int right_icon = 0x7f09030a;

        public static final int right_side = 0x7f09030b;

        public static final int right_view = 0x7f09030c;

        public static final int riv_thumb = 0x7f09030d;

        public static final int rl_attendee_header = 0x7f09030e;

        public static final int rl_details_view = 0x7f090310;

        public static final int rl_master_holder = 0x7f090311;

        public static final int root_view = 0x7f090312;

        public static final int row = 0x7f090314;

        public static final int row_menudrawer_badge = 0x7f090315;

        public static final int row_menudrawer_header = 0x7f090316;

        public static final int row_menudrawer_pid = 0x7f090317;

        public static final int row_menudrawer_tab_name = 0x7f090318;

        public static final int row_menudrawer_tab_right = 0x7f090319;

        public static final int rv_content = 0x7f09031a;

        public static final int rv_game_action_details_children = 0x7f09031b;

        public static final int rv_game_actions_grid = 0x7f09031c;

        public static final int rv_list = 0x7f09031d;

        public static final int rv_menu_items = 0x7f09031e;

        public static final int rv_pinned_menu_items = 0x7f09031f;

        public static final int rv_push_inbox = 0x7f090320;

        public static final int rv_roles = 0x7f090321;

        public static final int rv_social_messages = 0x7f090322;

        public static final int rv_surveys = 0x7f090323;

        public static final int rv_tags = 0x7f090324;

        public static final int satellite = 0x7f090325;

        public static final int save_image_matrix = 0x7f090326;

        public static final int save_non_transition_alpha = 0x7f090327;

        public static final int save_scale_type = 0x7f090328;

        public static final int sb_feedback_slider = 0x7f09032a;

        /**
         * From save_scale_type (0x7f090328) through scrollIndicatorDown (0x7f090331), the fields
         * step by two or three: 0x7f09032a, 0x7f09032d, 0x7f09032f. The numbers skipped along the
         * way are not held by any field here.
         */
        public static final int scan = 0x7f09032d;

        public static final int screen = 0x7f09032f;

        /**
         * The scroll names sort as scrollIndicatorDown, scrollIndicatorUp, scrollView, then
         * scroll_bar, because uppercase letters precede the underscore. Their values, 0x7f090331
         * to 0x7f090334, rise in the same order.
         */
        public static final int scrollIndicatorDown = 0x7f090331;

        public static final int scrollIndicatorUp = 0x7f090332;

        public static final int scrollView = 0x7f090333;

        public static final int scroll_bar = 0x7f090334;

        public static final int scroll_handle = 0x7f090335;

        public static final int scrollable = 0x7f090336;

        public static final int scroller = 0x7f090337;

        public static final int search_badge = 0x7f090338;

        public static final int search_bar = 0x7f090339;

        public static final int search_button = 0x7f09033a;

        public static final int search_clear = 0x7f09033b;

        public static final int search_close_btn = 0x7f09033c;

        public static final int search_edit = 0x7f09033d;

        public static final int search_edit_frame = 0x7f09033e;

        public static final int search_go_btn = 0x7f09033f;

        public static final int search_mag_icon = 0x7f090340;

        public static final int search_plate = 0x7f090341;

        public static final int search_src_text = 0x7f090342;

        public static final int search_voice_btn = 0x7f090343;

        public static final int seconds = 0x7f090344;

        public static final int seconds_text = 0x7f090345;

        public static final int section_header = 0x7f090346;

        public static final int section_indicator_text = 0x7f090347;

        public static final int section_title = 0x7f090348;

        public static final int section_title_popup = 0x7f090349;

        public static final int select_all = 0x7f09034a;

        public static final int select_dialog_listview = 0x7f09034b;

        public static final int selected = 0x7f09034c;

        public static final int selected_categories_count = 0x7f09034d;

        public static final int selection = 0x7f09034e;

        public static final int send_message = 0x7f09034f;

        public static final int sender_name = 0x7f090350;

        public static final int separator = 0x7f090351;

        public static final int session_live_stream_composer_edit = 0x7f090352;

        public static final int share_button = 0x7f090353;

        public static final int share_my_sched_invite_btn = 0x7f090354;

        public static final int share_my_sched_invite_title = 0x7f090355;

        public static final int share_my_sched_toggle_btn = 0x7f090356;

        public static final int share_my_sched_toggle_title = 0x7f090357;

        public static final int shared_with = 0x7f090358;

        public static final int shared_with_icon = 0x7f090359;

        public static final int shared_with_my_connections = 0x7f09035a;

        public static final int shortcut = 0x7f09035b;

        public static final int showCustom = 0x7f09035c;

        public static final int showHome = 0x7f09035d;

        public static final int showTitle = 0x7f09035e;

        public static final int sign_in = 0x7f09035f;

        public static final int sign_in_button = 0x7f090360;

        public static final int signup = 0x7f090361;

        public static final int signup_forgotpassword = 0x7f090362;

        /**
         * Three numbers, 0x7f090363 to 0x7f090365, separate signup_forgotpassword and
         * sliderContainer.
         */
        public static final int sliderContainer = 0x7f090366;

        public static final int small = 0x7f090367;

        public static final int smallLabel = 0x7f090368;

        public static final int snackbar_action = 0x7f090369;

        public static final int snackbar_text = 0x7f09036a;

        public static final int sort_view = 0x7f09036d;

        public static final int space = 0x7f09036e;

        public static final int spacer = 0x7f09036f;

        public static final int splash = 0x7f090370;

        public static final int splash_image = 0x7f090371;

        public static final int split_action_bar = 0x7f090373;

        public static final int sponsor_container = 0x7f090374;

        public static final int sponsor_logo_1 = 0x7f090375;

        public static final int sponsor_logo_2 = 0x7f090376;

        public static final int sponsor_logo_3 = 0x7f090377;

        public static final int sponsor_logo_container = 0x7f090378;

        public static final int sponsor_text = 0x7f090379;

        public static final int spread = 0x7f09037a;

        public static final int spread_inside = 0x7f09037b;

        public static final int src_atop = 0x7f09037d;

        public static final int src_in = 0x7f09037e;

        public static final int src_over = 0x7f09037f;

        public static final int srl_refresh = 0x7f090380;

        public static final int ssi_indicator = 0x7f090381;

        public static final int standard = 0x7f090382;

        public static final int start = 0x7f090383;

        /**
         * Five numbers, 0x7f090384 through 0x7f090388, are skipped between start (0x7f090383) and
         * status (0x7f090389).
         */
        public static final int status = 0x7f090389;

        public static final int status_bar_latest_event_content = 0x7f09038a;

        public static final int stretch = 0x7f09038c;

        public static final int submenuarrow = 0x7f09038d;

        public static final int submit = 0x7f09038e;

        public static final int submit_area = 0x7f09038f;

        /**
         * Blank final set to 0x7f090390 in the static block, filling the one slot between
         * submit_area (0x7f09038f) and submitted_pending (0x7f090391). A switch over these
         * identifiers can use the neighbours as case labels but not this field.
         */
        public static final int submit_button;

        public static final int submitted_pending = 0x7f090391;

        public static final int subtitle = 0x7f090392;

        public static final int subtitle2 = 0x7f090393;

        public static final int surface_view = 0x7f090394;

        public static final int sv_content = 0x7f090395;

        public static final int sv_search = 0x7f090396;

        public static final int swipe_container = 0x7f090397;

        public static final int swipe_refresh_list_view = 0x7f090398;

        public static final int switch_setting = 0x7f090399;

        public static final int sync_conf_code = 0x7f09039a;

        public static final int sync_login_layout = 0x7f09039b;

        public static final int sync_password = 0x7f09039c;

        public static final int sync_userId = 0x7f09039d;

        public static final int tabMode = 0x7f09039e;

        public static final int tab_strip = 0x7f09039f;

        public static final int tabs = 0x7f0903a0;

        /**
         * Sorts before tag_answer_index because 'G' (71) precedes 'a' (97). The values 0x7f0903a1
         * and 0x7f0903a6 leave 0x7f0903a2 through 0x7f0903a5 unnamed.
         */
        public static final int tag_GA_page_uri = 0x7f0903a1;

        public static final int tag_answer_index = 0x7f0903a6;

        public static final int tag_attendee_message_sent = 0x7f0903a7;

        public static final int tag_category_type = 0x7f0903a8;

        public static final int tag_custom_font_applied = 0x7f0903a9;

        public static final int tag_favorite_status = 0x7f0903aa;

        public static final int tag_feedback_question_required = 0x7f0903ab;

        public static final int tag_height_from_icon = 0x7f0903ac;

        public static final int tag_image_to_recycle = 0x7f0903ad;

        public static final int tag_image_url = 0x7f0903ae;

        public static final int tag_layout_id = 0x7f0903af;

        public static final int tag_linebaritem = 0x7f0903b0;

        public static final int tag_refresh_no_flash = 0x7f0903b1;

        public static final int tag_tag_holder = 0x7f0903b3;

        public static final int tag_transition_group = 0x7f0903b4;

        public static final int tag_unhandled_key_event_manager = 0x7f0903b5;

        public static final int tag_unhandled_key_listeners = 0x7f0903b6;

        public static final int tag_view_holder_id = 0x7f0903b7;

        public static final int tag_view_position = 0x7f0903b8;

        public static final int tb_actionbar = 0x7f0903b9;

        public static final int tb_topbar = 0x7f0903ba;

        /**
         * This blank final and the next one receive 0x7f0903bb and 0x7f0903bc in the static block.
         * Together they fill the space between tb_topbar (0x7f0903ba) and terrain (0x7f0903bd), so
         * that stretch has no free numbers.
         */
        public static final int terms_of_use_link;

        public static final int terms_of_use_text;

        public static final int terrain = 0x7f0903bd;

        public static final int text = 0x7f0903be;

        public static final int text2 = 0x7f0903bf;

        /**
         * textSpacerNoButtons (0x7f0903c1) follows text2 (0x7f0903bf) after one skipped value, and
         * it precedes textView and text_box because 'S' and 'V' sort before '_'.
         */
        public static final int textSpacerNoButtons = 0x7f0903c1;

        public static final int textSpacerNoTitle = 0x7f0903c2;

        public static final int textView = 0x7f0903c4;

        /**
         * text_box and text_box_header get 0x7f0903c5 and 0x7f0903c6 in the static block. With
         * textView at 0x7f0903c4 and text_headline at 0x7f0903c7, the four fields hold consecutive
         * numbers even though only two are written here.
         */
        public static final int text_box;

        public static final int text_box_header;

        public static final int text_headline = 0x7f0903c7;

        public static final int text_layout = 0x7f0903ca;

        public static final int textinput_counter = 0x7f0903cb;

        public static final int textinput_error = 0x7f0903cc;

        public static final int textinput_helper_text = 0x7f0903cd;

        public static final int thumb = 0x7f0903ce;

        public static final int thumbImage = 0x7f0903cf;

        public static final int thumb_zoom = 0x7f0903d0;

        public static final int thumbnail = 0x7f0903d1;

        public static final int thumbnail_layout = 0x7f0903d2;

        public static final int thumbnail_quick_play = 0x7f0903d3;

        public static final int ticket = 0x7f0903d4;

        public static final int til_confirm_password = 0x7f0903d5;

        public static final int til_password = 0x7f0903d6;

        public static final int til_passwordless_username = 0x7f0903d7;

        public static final int til_username = 0x7f0903d8;

        public static final int tiles_layout = 0x7f0903d9;

        public static final int time = 0x7f0903da;

        public static final int timeEnd = 0x7f0903db;

        public static final int timeStart = 0x7f0903dc;

        public static final int time_current = 0x7f0903dd;

        public static final int time_end = 0x7f0903de;

        /**
         * title (0x7f0903e1) follows time_end (0x7f0903de) after a skip of two. title_centered,
         * title_overlay and title_template then step by two to 0x7f0903e7.
         */
        public static final int title = 0x7f0903e1;

        public static final int titleDividerNoCustom = 0x7f0903e2;

        public static final int title_centered = 0x7f0903e3;

        public static final int title_overlay = 0x7f0903e5;

        public static final int title_template = 0x7f0903e7;

        public static final int tl_tabs = 0x7f0903e8;

        public static final int top = 0x7f0903eb;

        public static final int topLayout = 0x7f0903ec;

        public static final int topPanel = 0x7f0903ed;

        public static final int top_bar = 0x7f0903ee;

        public static final int top_bars = 0x7f0903ef;

        public static final int top_filter_color_bar = 0x7f0903f0;

        public static final int top_filter_thumbnail = 0x7f0903f1;

        public static final int top_right_icon = 0x7f0903f2;

        public static final int touch_outside = 0x7f0903f3;

        /**
         * 0x7f0903f4 and 0x7f0903f5 are skipped between touch_outside and
         * transition_current_scene.
         */
        public static final int transition_current_scene = 0x7f0903f6;

        public static final int transition_layout_save = 0x7f0903f7;

        public static final int transition_position = 0x7f0903f8;

        public static final int transition_scene_layoutid_cache = 0x7f0903f9;

        public static final int transition_transform = 0x7f0903fa;

        public static final int triangle = 0x7f0903fb;

        public static final int tv_barcode_instructions = 0x7f0903fc;

        public static final int tv_beacon_major_id = 0x7f0903fd;

        public static final int tv_category = 0x7f0903fe;

        public static final int tv_comment_count = 0x7f0903ff;

        public static final int tv_date = 0x7f090400;

        public static final int tv_debug = 0x7f090401;

        public static final int tv_done = 0x7f090402;

        public static final int tv_feedback_slider_counter = 0x7f090403;

        public static final int tv_hash_tag = 0x7f090404;

        public static final int tv_like_count = 0x7f090406;

        public static final int tv_message = 0x7f090407;

        public static final int tv_message_description = 0x7f090408;

        public static final int tv_message_time = 0x7f090409;

        public static final int tv_message_title = 0x7f09040a;

        public static final int tv_name = 0x7f09040b;

        public static final int tv_negative_action = 0x7f09040c;

        public static final int tv_no_camera = 0x7f09040d;

        /**
         * tv_skip (0x7f090410) comes two numbers after tv_no_camera (0x7f09040d), and tv_ticket
         * (0x7f090414) comes two numbers after tv_subtitle (0x7f090411).
         */
        public static final int tv_skip = 0x7f090410;

        public static final int tv_subtitle = 0x7f090411;

        public static final int tv_ticket = 0x7f090414;

        public static final int tv_time = 0x7f090415;

        public static final int tv_title = 0x7f090416;

        public static final int tv_url = 0x7f090417;

        public static final int txt_add_tag = 0x7f090419;

        public static final int txt_count = 0x7f09041b;

        public static final int txt_day = 0x7f09041c;

        public static final int txt_day_of_month = 0x7f09041d;

        public static final int txt_day_of_week = 0x7f09041e;

        public static final int txt_description = 0x7f09041f;

        public static final int txt_directions = 0x7f090420;

        public static final int txt_edit_tag = 0x7f090421;

        public static final int txt_empty = 0x7f090422;

        public static final int txt_friends_count = 0x7f090423;

        /**
         * txt_friends_count holds 0x7f090423 and this field 0x7f090425, leaving 0x7f090424
         * unnamed.
         */
        public static final int txt_message = 0x7f090425;

        public static final int txt_month = 0x7f090426;

        public static final int txt_name = 0x7f090427;

        public static final int txt_num_replies = 0x7f090428;

        public static final int txt_passcode = 0x7f090429;

        public static final int txt_reply = 0x7f09042b;

        public static final int txt_search = 0x7f09042c;

        public static final int txt_search_tags = 0x7f09042d;

        public static final int txt_submit = 0x7f09042e;

        public static final int txt_tag_name = 0x7f090430;

        public static final int txt_time = 0x7f090431;

        public static final int txt_title = 0x7f090432;

        public static final int ua_iam_banner_content_left_image = 0x7f090434;

        public static final int ua_iam_modal_header_body_media = 0x7f090435;

        /**
         * 0x7f090436 is skipped after the two ua_iam_ fields, whose values are 0x7f090434 and
         * 0x7f090435.
         */
        public static final int underline = 0x7f090437;

        public static final int uniform = 0x7f090438;

        public static final int unknown = 0x7f090439;

        public static final int unlabeled = 0x7f09043a;

        public static final int unread_count = 0x7f09043b;

        public static final int up = 0x7f09043c;

        public static final int useLogo = 0x7f09043d;

        public static final int use_flash = 0x7f09043e;

        public static final int user = 0x7f09043f;

        public static final int user_email_address = 0x7f090440;

        public static final int username = 0x7f090441;

        public static final int username_container = 0x7f090442;

        public static final int username_password_container = 0x7f090443;

        public static final int utilityText = 0x7f090444;

        public static final int venue_content_layout = 0x7f090445;

        public static final int venue_favorite = 0x7f090446;

        public static final int venue_thumbnail = 0x7f090447;

        public static final int venue_title = 0x7f090448;

        public static final int vg_friend_count = 0x7f090449;

        public static final int videoview = 0x7f09044a;

        public static final int viewHolder = 0x7f09044b;

        /**
         * 0x7f09044c has no field between viewHolder (0x7f09044b) and view_header (0x7f09044d).
         * viewHolder sorts first because 'H' precedes '_'.
         */
        public static final int view_header = 0x7f09044d;

        public static final int view_highlight = 0x7f09044e;

        public static final int view_message_divider = 0x7f09044f;

        public static final int view_offset_helper = 0x7f090450;

        public static final int view_padding = 0x7f090451;

        public static final int view_pager = 0x7f090452;

        public static final int view_separator = 0x7f090453;

        public static final int visible = 0x7f090454;

        public static final int vp_fragment_viewpager = 0x7f090455;

        public static final int vp_fragments = 0x7f090456;

        public static final int vs_toolbar = 0x7f090457;

        public static final int vv_video = 0x7f090458;

        public static final int vw_divider_1 = 0x7f090459;

        public static final int web_update_details = 0x7f09045a;

        public static final int web_view = 0x7f09045b;

        public static final int webview = 0x7f09045c;

        public static final int webview_container = 0x7f09045d;

        public static final int webview_progress = 0x7f09045e;

        public static final int webview_recaptcha = 0x7f09045f;

        public static final int wide = 0x7f090460;

        public static final int withText = 0x7f090461;

        public static final int wrap = 0x7f090462;

        public static final int wrap_content = 0x7f090463;

        public static final int wrapper_attachments = 0x7f090464;

        public static final int wrapper_feedback = 0x7f090465;

        public static final int wrapper_feedback_scroll = 0x7f090466;

        public static final int wrapper_messages = 0x7f090467;

        public static final int wrapper_messages_buttons = 0x7f090468;

        public static final int wv_tos = 0x7f090469;

        public static final int wv_web_view = 0x7f09046a;

        /**
         * Highest number in the table. 0x7f09046b prints as 2131297387, which is 1117 above the
         * lowest value, ab_current_location's 2131296270.
         */
        public static final int yes_no = 0x7f09046b;

    // Assigned during class initialization, so these are not compile-time constants.
    static {
        // Runs top to bottom, once, during class initialization. Each line drops its number into a
        // slot left among the declared constants: 0x7f09008c, for example, lies between btn_cancel
        // (0x7f09008b) and btn_disagree (0x7f09008e). These are plain assignments, so a changed
        // number here reaches readers without recompiling them, unlike an edit to a declared
        // constant.
        btn_contact_me = 0x7f09008c;
        // contact_me_fragment's 0x7f0900d6 is one above connect and one below container.
        contact_me_fragment = 0x7f0900d6;
        icon_contact_me = 0x7f0901d8;
        // loading_container's 0x7f090254 is one above loading. Removing this line, or assigning
        // the field a second time, stops the class from compiling, because a blank static final
        // must be assigned exactly once in the initializer.
        loading_container = 0x7f090254;
        submit_button = 0x7f090390;
        // The two terms_of_use numbers are consecutive and occupy the last free numbers between
        // tb_topbar and terrain.
        terms_of_use_link = 0x7f0903bb;
        terms_of_use_text = 0x7f0903bc;
        // text_box and text_box_header take the two numbers between textView (0x7f0903c4) and
        // text_headline (0x7f0903c7).
        text_box = 0x7f0903c5;
        text_box_header = 0x7f0903c6;
    }

}
