/*
 * Maps resource names to the integer IDs that Android lookups take, such as getString,
 * setContentView, findViewById and getDrawable, with one nested class per kind of resource.
 * Outside Styleable, every constant has the form 0x7fTTEEEE. TT is shared by all members of one
 * nested class and EEEE numbers the entry, so a value only works when it matches the resource
 * table packaged with the app. Styleable is the only group that holds arrays: each lists attribute
 * IDs, and its index constants give an attribute's position in that array. Nothing here holds
 * state or runs code.
 */
package kr.co.sysavan.peppapig1.ko_googlemarket;

/**
 * Final, so it can't be subclassed; it has no fields of its own and serves only as the namespace
 * AppResources.Group.name. Since every field is a static final int set to a literal, Java inlines
 * the values into the classes that read them, so changing a number here takes effect only after
 * those classes are recompiled.
 */
public final class AppResources {

    /**
     * Theme IDs for setTheme or any place that expects a style resource; the four entries take
     * 0x0000 to 0x0003 in the order listed.
     */
    public static final class Style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int Theme_IAPTheme = 0x7f070002;
        public static final int Theme_Transparent = 0x7f070003;
    }
    /**
     * String resource IDs. The int is a key, not the text, so it has to go through getString,
     * getText or a setText overload that takes a resource ID before it can be shown.
     * String.valueOf on it would just yield the number.
     */
    public static final class Strings {
        /**
         * Declaration order is not ID order: accept is entry 0x0000 and decline is 0x0018, while
         * store_picture_message and store_picture_title, declared further down, fill 0x0019 and
         * 0x001a just before the first ssiap_ entry. Never derive one string ID from another by
         * adding offsets.
         */
        public static final int accept = 0x7f060000;
        public static final  int common_google_play_services_enable_button = 0x7f060001;
        public static final  int common_google_play_services_enable_text = 0x7f060002;
        public static final  int common_google_play_services_enable_title = 0x7f060003;
        public static final  int common_google_play_services_install_button = 0x7f060004;
        public static final  int common_google_play_services_install_text = 0x7f060005;
        public static final  int common_google_play_services_install_title = 0x7f060006;
        public static final  int common_google_play_services_notification_ticker = 0x7f060007;
        public static final  int common_google_play_services_unknown_issue = 0x7f060008;
        public static final  int common_google_play_services_unsupported_text = 0x7f060009;
        public static final  int common_google_play_services_update_button = 0x7f06000a;
        public static final  int common_google_play_services_update_text = 0x7f06000b;
        public static final  int common_google_play_services_update_title = 0x7f06000c;
        public static final  int common_google_play_services_updating_text = 0x7f06000d;
        public static final  int common_google_play_services_wear_update_text = 0x7f06000e;
        public static final  int common_open_on_phone = 0x7f06000f;
        public static final  int common_signin_button_text = 0x7f060010;
        public static final  int common_signin_button_text_long = 0x7f060011;
        public static final  int create_calendar_message = 0x7f060012;
        public static final  int create_calendar_title = 0x7f060013;
        public static final  int debug_menu_ad_information = 0x7f060014;
        public static final  int debug_menu_creative_preview = 0x7f060015;
        public static final  int debug_menu_title = 0x7f060016;
        public static final  int debug_menu_troubleshooting = 0x7f060017;
        public static final  int decline = 0x7f060018;
        /**
         * The ssiap_ block runs without gaps from 0x001b to 0x002c (18 entries), and the
         * sspatcher_ block continues from 0x002d to 0x003b (15 entries). The prefix is only part
         * of the name; nothing in the value marks the group.
         */
        public static final  int ssiap_alert_title_info = 0x7f06001b;
        public static final  int ssiap_already_purchased = 0x7f06001c;
        public static final  int ssiap_btn_cancel = 0x7f06001d;
        public static final  int ssiap_btn_confirm = 0x7f06001e;
        public static final  int ssiap_btn_no = 0x7f06001f;
        public static final  int ssiap_btn_yes = 0x7f060020;
        public static final  int ssiap_canceled_purchase = 0x7f060021;
        public static final  int ssiap_check_bought_history = 0x7f060022;
        public static final  int ssiap_complete_purchase = 0x7f060023;
        public static final  int ssiap_confirm_purchase = 0x7f060024;
        public static final  int ssiap_fail_etc = 0x7f060025;
        public static final  int ssiap_fail_maintenance = 0x7f060026;
        public static final  int ssiap_fail_network = 0x7f060027;
        public static final  int ssiap_fail_restore = 0x7f060028;
        public static final  int ssiap_popup_title_confirm = 0x7f060029;
        public static final  int ssiap_processing_consume = 0x7f06002a;
        public static final  int ssiap_processing_purchase = 0x7f06002b;
        public static final  int ssiap_succ_restore = 0x7f06002c;
        public static final  int sspatcher_check_update = 0x7f06002d;
        public static final  int sspatcher_dlg_cancel = 0x7f06002e;
        public static final  int sspatcher_dlg_confirm = 0x7f06002f;
        public static final  int sspatcher_dlg_exit = 0x7f060030;
        public static final  int sspatcher_dlg_retry = 0x7f060031;
        public static final  int sspatcher_dlg_update = 0x7f060032;
        public static final  int sspatcher_fatal_dlg_title = 0x7f060033;
        public static final  int sspatcher_fatal_failed_to_connect_to_server = 0x7f060034;
        public static final  int sspatcher_network_airplane = 0x7f060035;
        public static final  int sspatcher_network_file_invalid = 0x7f060036;
        public static final  int sspatcher_network_file_not_downloaded = 0x7f060037;
        public static final  int sspatcher_network_not_available = 0x7f060038;
        public static final  int sspatcher_network_timeout = 0x7f060039;
        public static final  int sspatcher_notice_dlg_title = 0x7f06003a;
        public static final  int sspatcher_patcher_updating_now = 0x7f06003b;
        public static final int store_picture_message = 0x7f060019;
        public static final int store_picture_title = 0x7f06001a;
        /**
         * yes holds the highest string entry in this group, 0x008f, and no is 0x006f; both are
         * keys separate from ok, confirm and cancel, so each resolves to its own text.
         */
        public static final int yes = 0x7f06008f;
        public static final int marketname = 0x7f060065;

        public static final int app_name = 0x7f060040;
        public static final int app_terminate = 0x7f060041;
        public static final int hello_world = 0x7f060063;
        public static final int menu_settings = 0x7f060066;
        public static final int title_activity_mainmenu = 0x7f06008b;
        public static final int title_activity_character = 0x7f06008a;
        public static final int title_activity_moviemenu = 0x7f06008c;
        public static final int title_activity_movieview = 0x7f06008d;
        public static final int title_activity_takepicaction = 0x7f06008e;
        public static final int connection_failed = 0x7f06003d;
        /**
         * app_jump_message (0x003c) and connection_failed (0x003d) pick up directly after the last
         * sspatcher_ entry at 0x003b, although they are declared far from that block.
         */
        public static final int app_jump_message = 0x7f06003c;
        public static final int facebook_pkgname = 0x7f06005b;

        /**
         * Each bodlebook_ appid and pkgname key comes as a base entry plus _ja and _ko forms with
         * three distinct IDs, for example appid 0x0044, appid_ja 0x0045 and appid_ko 0x0046.
         * Nothing in this class chooses among them; the reader of the constant does.
         */
        public static final int bodlebook_appid = 0x7f060044;
        public static final int bodlebook_appid_ja = 0x7f060045;
        public static final int bodlebook_appid_ko = 0x7f060046;
        public static final int bodlebook_scheme = 0x7f06004f;
        public static final int bodlebook_mainclass = 0x7f06004b;
        public static final int bodlebook_pkgname = 0x7f06004c;
        public static final int bodlebook_pkgname_ja = 0x7f06004d;
        public static final int bodlebook_pkgname_ko = 0x7f06004e;
        /**
         * movie_can_not_playable (0x006c) and store_movie_can_not_playable (0x0086) are
         * independent keys; editing the text behind one leaves the other unchanged.
         */
        public static final int movie_can_not_playable = 0x7f06006c;
        public static final int exit_program = 0x7f060057;
        public static final int blank = 0x7f060043;
        public static final int save_photo = 0x7f060083;
        public static final int confirm = 0x7f060053;
        public static final int info_ready_to_start = 0x7f060064;
        public static final int success = 0x7f060087;
        public static final int error = 0x7f060055;
        /**
         * Like the bodlebook_ set, these keys pair an appid, pkgname, scheme and mainclass.
         * mainclass sits at 0x0078 between appid 0x0077 and pkgname 0x0079, so the numbers follow
         * the text order of the names, not the order they are declared in.
         */
        public static final int otherseason_appid = 0x7f060077;
        public static final int otherseason_pkgname = 0x7f060079;
        public static final int otherseason_scheme = 0x7f06007a;
        public static final int otherseason_mainclass = 0x7f060078;
        public static final int status_update = 0x7f060084;
        public static final int go_review = 0x7f06005f;
        public static final int go_review_ok = 0x7f060061;
        public static final int go_review_cancel = 0x7f060060;
        /**
         * The no_visit_ IDs also follow text order rather than day count. 14days_song is 0x0070
         * and 14days_story is 0x0071, then 6_7days_discount 0x0072, 7days_song 0x0073 and
         * 7days_story 0x0074, because the name starting with 1 sorts before those starting with 6
         * and 7.
         */
        public static final int no_visit_6_7days_discount = 0x7f060072;
        public static final int no_visit_7days_story = 0x7f060074;
        public static final int no_visit_7days_song = 0x7f060073;
        public static final int no_visit_14days_story = 0x7f060071;
        public static final int no_visit_14days_song = 0x7f060070;
        public static final int play_noti_first_song = 0x7f06007d;
        public static final int play_noti_last_song = 0x7f06007e;
        public static final int giftpushmsg_song = 0x7f06005d;
        public static final int giftpushmsg_story = 0x7f06005e;
        public static final int can_not_play_song = 0x7f060050;
        public static final int external_storage_not_installed = 0x7f06005a;
        public static final int external_storage_exceed = 0x7f060058;
        public static final int external_storage_exceed_for_download = 0x7f060059;
        public static final int first_restore_notice = 0x7f06005c;
        public static final int notice = 0x7f060075;
        public static final int restore_all_success_but_nohistory = 0x7f060082;
        public static final int restore_all_success = 0x7f060081;
        public static final int ok = 0x7f060076;
        public static final int no = 0x7f06006f;
        public static final int permission_not_granted = 0x7f06007c;
        public static final int alliance_text = 0x7f06003e;
        public static final int app_id = 0x7f06003f;

        public static final int event_close_msg = 0x7f060056;

        public static final int download_data = 0x7f060054;
        public static final int threeg_download_alert = 0x7f060089;

        public static final int network_not_good = 0x7f06006e;
        public static final int network_not_connected = 0x7f06006d;
        public static final int store_buy_freeitem = 0x7f060085;
        public static final int store_movie_can_not_playable = 0x7f060086;
        /**
         * base_app_name (0x0042), app_name (0x0040) and haad_test_app_name (0x0062) are three
         * separate keys; code that shows the app's name has to pick one explicitly.
         */
        public static final int base_app_name = 0x7f060042;
        public static final int more_apps_appid = 0x7f060067;
        public static final int more_apps_scheme = 0x7f06006b;
        public static final int more_apps_pkgname = 0x7f06006a;
        public static final int more_apps_install = 0x7f060068;
        public static final int more_apps_install_ok = 0x7f060069;
        public static final int recommend_install = 0x7f06007f;
        public static final int recommend_install_ok = 0x7f060080;
        public static final int cancel = 0x7f060051;
        public static final int cancelled = 0x7f060052;
        public static final int successfully_posted_post = 0x7f060088;
        public static final int haad_test_app_name = 0x7f060062;
        public static final int package_item_include_other_item_warning = 0x7f06007b;
        /**
         * The four bodlebook_jump_ keys take 0x0047 through 0x004a, between bodlebook_appid_ko
         * (0x0046) and bodlebook_mainclass (0x004b), which are declared well above them.
         */
        public static final int bodlebook_jump_alert_title = 0x7f060048;
        public static final int bodlebook_jump_alert_message = 0x7f060047;
        public static final int bodlebook_jump_ok = 0x7f06004a;
        public static final int bodlebook_jump_cancel = 0x7f060049;
    }
    /**
     * Layout IDs for setContentView or LayoutInflater.inflate. The 21 entries run without gaps
     * from 0x0000 (about) to 0x0014 (today_discount), and here declaration order matches both name
     * order and numeric order.
     */
    public static final class Layout {
        /**
         * about_bottom (0x0001) and about_bottom_port (0x0002) are separate layouts with separate
         * IDs, so the caller has to choose one. That differs from one layout kept in orientation
         * qualifier folders, where every variant shares a single ID and the platform picks.
         */
        public static final int about = 0x7f030000;
        public static final int about_bottom = 0x7f030001;
        public static final int about_bottom_port = 0x7f030002;
        public static final int about_parent = 0x7f030003;
        public static final int activity_cover = 0x7f030004;
        /**
         * Not the same resource as ActivityLayout.activity_mainmenu (0x7f0b0001). Both are plain
         * ints, so passing the wrong one compiles and only fails or shows the wrong screen at run
         * time.
         */
        public static final int activity_mainmenu = 0x7f030005;
        public static final int activity_moviemenu = 0x7f030006;
        public static final int activity_takepicaction = 0x7f030007;
        public static final int activity_takepicmenu = 0x7f030008;
        public static final int agree = 0x7f030009;
        public static final int album_item_song = 0x7f03000a;
        public static final int forparent_popupview = 0x7f03000b;
        public static final int haad_test_activity = 0x7f03000c;
        public static final int intro = 0x7f03000d;
        public static final int more_apps = 0x7f03000e;
        public static final int movie_control = 0x7f03000f;
        public static final int movie_navi_control = 0x7f030010;
        public static final int movie_view = 0x7f030011;
        public static final int simple_agree = 0x7f030012;
        public static final int ssmovieplayer_test = 0x7f030013;
        public static final int today_discount = 0x7f030014;
    }
    /**
     * View IDs for findViewById and for comparing against View.getId in handlers; because they are
     * compile-time constants they can be case labels in a switch. Names repeat across groups:
     * intro is 0x7f0c0016 here but 0x7f03000d in Layout, and only this one identifies a view.
     */
    public static final class Id {
        /**
         * adjust_height through light fill the first nine entries, 0x0000 to 0x0008; every other
         * ID in this group is 0x0009 or above.
         */
        public static final int adjust_height = 0x7f0c0000;
        public static final int adjust_width = 0x7f0c0001;
        public static final int auto = 0x7f0c0006;
        public static final int dark = 0x7f0c0007;
        public static final int icon_only = 0x7f0c0003;
        public static final int light = 0x7f0c0008;
        public static final int none = 0x7f0c0002;
        public static final int standard = 0x7f0c0004;
        public static final int wide = 0x7f0c0005;
        /**
         * The first thirteen about_ IDs form one run from 0x0009 to 0x0015, declared in mixed
         * order. about_main is 0x0038, so a range check over that run would miss it.
         */
        public static final int about_btn_back = 0x7f0c000b;
        public static final int about_bottom_layout = 0x7f0c000d;
        public static final int about_inc_bottom_layout = 0x7f0c000f;
        public static final int about_inc_bottom_layout_port = 0x7f0c000e;
        public static final int about_root_layout = 0x7f0c0009;
        public static final int about_top_layout = 0x7f0c000a;
        public static final int about_title = 0x7f0c000c;
        public static final int about_btn_smartbooks = 0x7f0c0011;
        public static final int about_btn_notice = 0x7f0c0012;
        public static final int about_web = 0x7f0c0010;
        public static final int about_btn_ssbooks = 0x7f0c0014;
        public static final int about_btn_staff = 0x7f0c0013;
        public static final int about_title_bar = 0x7f0c0015;
        public static final int about_main = 0x7f0c0038;
        public static final int intro = 0x7f0c0016;
        public static final int mainmenuitems = 0x7f0c0017;
        public static final int rl_main = 0x7f0c0018;
        public static final int mainview = 0x7f0c0019;
        public static final int tl_toolbar = 0x7f0c001c;
        public static final int filterview = 0x7f0c001b;
        public static final int surface = 0x7f0c001a;
        public static final int take_camera = 0x7f0c001f;
        public static final int self_camera = 0x7f0c001e;
        public static final int camera_minus = 0x7f0c0021;
        public static final int camera_plus = 0x7f0c0020;
        public static final int camera_cancel = 0x7f0c001d;
        /**
         * The policy screen IDs from 0x0023 (title) to 0x002c (button_cancel) are declared here
         * and in the next block in mixed order. agree_bg, at 0x0022 just before them, is declared
         * much further down.
         */
        public static final int service_text = 0x7f0c0024;
        public static final int check_privacy_policy = 0x7f0c0029;
        public static final int check_service_policy = 0x7f0c0026;
        public static final int privacy_text = 0x7f0c0027;
        public static final int button_cancel = 0x7f0c002c;
        public static final int button_ok = 0x7f0c002b;

        /**
         * title is a generic name that any layout may attach. findViewById searches only the view
         * tree it is called on, so which widget comes back depends on the caller's hierarchy, not
         * on this constant.
         */
        public static final int title = 0x7f0c0023;
        public static final int title_privacy_policy = 0x7f0c0028;
        public static final int title_service_policy = 0x7f0c0025;
        public static final int title_desc = 0x7f0c002a;

        public static final int btn_noti = 0x7f0c003b;
        public static final int btn_restore = 0x7f0c003c;
        public static final int btn_close = 0x7f0c003d;
        public static final int btn_about = 0x7f0c0037;
        public static final int bg_img = 0x7f0c003a;
        public static final int rl_popup = 0x7f0c0039;
        public static final int pb_download = 0x7f0c0035;
        public static final int pb_spin = 0x7f0c0036;
        public static final int btn_agree = 0x7f0c005d;
        public static final int btn_buy = 0x7f0c006e;
        public static final int rl_download = 0x7f0c0033;
        public static final int iv_download_shadow = 0x7f0c0034;

        /**
         * These album item IDs occupy 0x002d (layout_albumitem) through 0x0032
         * (iv_kakao_gift_icon), in an order unlike their declaration here; tv_id, for instance, is
         * 0x0030, between iv_frame and iv_lock.
         */
        public static final int iv_kakao_gift_icon = 0x7f0c0032;
        public static final int iv_lock = 0x7f0c0031;
        public static final int iv_frame = 0x7f0c002f;
        public static final int iv_albumitem = 0x7f0c002e;
        public static final int tv_id = 0x7f0c0030;
        public static final int layout_albumitem = 0x7f0c002d;

        public static final int iv_back = 0x7f0c0047;
        public static final int iv_close = 0x7f0c0048;
        public static final int wv_main = 0x7f0c0049;
        public static final int rl_navigate = 0x7f0c0046;
        public static final int rl_root = 0x7f0c0045;
        public static final int iv_home = 0x7f0c004a;
        public static final int iv_prev = 0x7f0c004b;
        public static final int iv_next = 0x7f0c004e;
        public static final int iv_play = 0x7f0c004d;
        public static final int iv_pause = 0x7f0c004c;
        /**
         * pb_current_playpos (0x004f) and sb_current_playpos (0x0050) are distinct IDs. A layout
         * that shows the position with one of them will return null for a lookup of the other.
         */
        public static final int pb_current_playpos = 0x7f0c004f;
        public static final int sb_current_playpos = 0x7f0c0050;
        public static final int tv_current_playtime = 0x7f0c0051;
        public static final int tv_total_playtime = 0x7f0c0052;
        public static final int rl_movie_view_root = 0x7f0c0053;
        public static final int movie = 0x7f0c0054;
        public static final int iv_touch = 0x7f0c0057;
        public static final int rl_touch = 0x7f0c0056;
        public static final int rl_control = 0x7f0c0058;
        public static final int rl_navi_control = 0x7f0c0059;
        public static final int rl_eula_bottom = 0x7f0c005c;
        public static final int agree_root = 0x7f0c005a;
        public static final int agree_dialog = 0x7f0c005b;
        public static final int agree_bg = 0x7f0c0022;
        public static final int ibtn_agree = 0x7f0c005e;
        public static final int sv_eula = 0x7f0c005f;
        public static final int tv_service_title = 0x7f0c0060;
        public static final int tv_service = 0x7f0c0061;
        public static final int tv_privacy_title = 0x7f0c0062;
        public static final int tv_privacy = 0x7f0c0063;
        public static final int ssmovieplayer_sv_holder = 0x7f0c0064;
        public static final int ssmovieplayer_seekbar = 0x7f0c0065;
        public static final int ssmovieplayer_btn_play = 0x7f0c0066;
        public static final int ssmovieplayer_btn_pause = 0x7f0c0067;
        public static final int ssmovieplayer_btn_prev = 0x7f0c0068;
        public static final int ssmovieplayer_btn_next = 0x7f0c0069;
        public static final int menu_settings = 0x7f0c006f;
        public static final int event_popup = 0x7f0c006a;
        public static final int tv_originalprice = 0x7f0c006b;
        public static final int tv_price = 0x7f0c006c;
        public static final int tv_saleratio = 0x7f0c006d;
        public static final int iv_screenshot = 0x7f0c0055;

        /**
         * The haad_test_ IDs take 0x003f to 0x0044, with textView1 at 0x003e just ahead, so
         * together these seven declarations form one unbroken run.
         */
        public static final int haad_test_btn_preload = 0x7f0c0040;
        public static final int haad_test_frame_cpc = 0x7f0c003f;
        public static final int haad_test_btn_showcpm = 0x7f0c0041;
        public static final int haad_test_btn_showcpm_if_ready = 0x7f0c0042;
        public static final int haad_test_btn_run_activity = 0x7f0c0043;
        public static final int haad_test_frame_cpm = 0x7f0c0044;
        /**
         * textView1 is the only placeholder-style name in this group; like title, it resolves
         * against whatever tree findViewById is called on.
         */
        public static final int textView1 = 0x7f0c003e;
    }

    /**
     * Color resource IDs, not ARGB values. Resolve them with Resources.getColor or a
     * ColorStateList lookup first; setTextColor(int) or setBackgroundColor given the raw constant
     * would read 0x7f09.... as a color.
     */
    public static final class Color {
        public static final int bg_opacity_black = 0x7f090000;
        public static final int bg_white = 0x7f090001;
        public static final int black = 0x7f090002;
        public static final int common_google_signin_btn_text_dark_default = 0x7f090003;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f090004;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f090005;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f090006;
        public static final int common_google_signin_btn_text_light_default = 0x7f090007;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f090008;
        public static final int common_google_signin_btn_text_light_focused = 0x7f090009;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f09000a;
        /**
         * common_google_signin_btn_text_dark here (0x7f09000b) and the Drawable of the same name
         * (0x7f02007e) are different resources; use this one only where a color resource is
         * expected.
         */
        public static final int common_google_signin_btn_text_dark = 0x7f09000b;
        public static final int common_google_signin_btn_text_light = 0x7f09000c;
    }
    /**
     * Raw resource IDs, opened as streams with Resources.openRawResource or addressed by ID for
     * playback. The eight entries run consecutively from 0x0000 to 0x0007 in name order.
     */
    public static final class Raw {

        public static final int bgm = 0x7f050000;
        public static final int exam_option_haad = 0x7f050001;
        /**
         * intro_1920x1080 (0x0002) and intro_640x360 (0x0003) are two separate files, and the
         * caller chooses between them. The matching still images have their own IDs in Drawable,
         * intro_still_1920x1080 and intro_still_640x360.
         */
        public static final int intro_1920x1080 = 0x7f050002;
        public static final int intro_640x360 = 0x7f050003;
        /**
         * privacy, service, simple_privacy and simple_service are four distinct raw files (0x0004
         * to 0x0007); reading one never falls back to another.
         */
        public static final int privacy = 0x7f050004;
        public static final int service = 0x7f050005;
        public static final int simple_privacy = 0x7f050006;
        public static final int simple_service = 0x7f050007;
    }
    /**
     * A second layout-named group whose values share the 0x7f0b prefix, unlike Layout's 0x7f03.
     * activity_mainmenu exists in both with unrelated numbers, so the group chosen has to match
     * the resource the caller means.
     */
    public static final class ActivityLayout {
        public static final int activity_character = 0x7f0b0000;
        public static final int activity_mainmenu = 0x7f0b0001;
    }
    /**
     * Drawable IDs for getDrawable, setImageResource or setBackgroundResource. The entries in this
     * group are not declared in numeric order and don't form one gapless block.
     */
    public static final class Drawable {
        public static final int mainmenu_bg = 0x7f02009e;
        public static final int mainmenu_btn_album = 0x7f02009f;
        public static final int mainmenu_btn_camera = 0x7f0200a0;
        public static final int mainmenu_btn_more = 0x7f0200a1;
        public static final int ic_launcher = 0x7f020092;
        public static final int pic_bg = 0x7f0200af;
        public static final int pic_btn_camera = 0x7f0200b1;
        public static final int pic_btn_close = 0x7f0200b2;
        public static final int pic_border = 0x7f0200b0;

        public static final int pic_mask = 0x7f0200b3;
        public static final int toolbar_bg = 0x7f0200c4;
        public static final int toolbar_btn_camera = 0x7f0200c5;
        public static final int black_top_rounded_corner = 0x7f020052;
        public static final int com_rounded_corner = 0x7f020072;
        public static final int white_rounded_corner = 0x7f0200cb;

        public static final int album_logo_sysavan = 0x7f020043;
        public static final int lock = 0x7f020098;
        public static final int lock_review = 0x7f02009a;
        public static final int album_content_bg = 0x7f020042;
        public static final int album_song_select_mark = 0x7f020044;
        public static final int c_mark = 0x7f020065;

        public static final int banner_border = 0x7f020046;
        public static final int banner1_android_en = 0x7f020045;
        public static final int btn_notice = 0x7f02005d;
        public static final int btn_restore = 0x7f020062;
        public static final int btn_close = 0x7f020056;
        public static final int btn_close_active = 0x7f020057;
        public static final int btn_close_dim = 0x7f020058;
        public static final int btn_music = 0x7f02005c;
        public static final int btn_parent = 0x7f02005e;

        /**
         * Each about button appears under several neighbouring keys. For example,
         * about_btn_smartbooks 0x0016, _normal 0x0017, _port 0x0018, _port_normal 0x0019,
         * _port_press 0x001a and _press 0x001b are six consecutive entries in text order. Swapping
         * one key for another changes which image is drawn.
         */
        public static final int about_btn_smartbooks_normal = 0x7f020017;
        public static final int about_btn_smartbooks_press = 0x7f02001b;
        public static final int about_btn_ssbooks_normal = 0x7f02001d;
        public static final int about_btn_ssbooks_press = 0x7f020021;
        public static final int about_btn_faq_normal = 0x7f020006;
        public static final int about_btn_faq_press = 0x7f020009;
        public static final int about_btn_notice_normal = 0x7f02000b;
        public static final int about_btn_notice_press = 0x7f02000f;
        public static final int about_btn_staff_normal = 0x7f020023;
        public static final int about_btn_staff_press = 0x7f020027;
        public static final int about_btn_back_normal = 0x7f020003;
        public static final int about_title_bar = 0x7f020028;
        public static final int about_btn_back = 0x7f020002;
        public static final int about_btn_notice = 0x7f02000a;
        public static final int about_btn_recommend = 0x7f020010;
        public static final int about_btn_smartbooks = 0x7f020016;
        public static final int about_btn_ssbooks = 0x7f02001c;
        public static final int about_btn_staff = 0x7f020022;
        public static final int about_title_smartbooks = 0x7f020031;
        public static final int about_title_staff = 0x7f020033;
        public static final int about_title_ssbooks = 0x7f020032;
        public static final int about_title_to_parent = 0x7f020036;
        public static final int about_title_help = 0x7f02002a;
        public static final int about_title_notice = 0x7f02002b;
        public static final int about_bottom_bar = 0x7f020000;
        public static final int about_bottom_bar_port = 0x7f020001;
        public static final int about_btn_faq_port_normal = 0x7f020007;
        public static final int about_btn_faq_port_press = 0x7f020008;
        public static final int about_btn_notice_port_normal = 0x7f02000d;
        public static final int about_btn_notice_port_press = 0x7f02000e;
        public static final int about_btn_smartbooks_port_normal = 0x7f020019;
        public static final int about_btn_smartbooks_port_press = 0x7f02001a;
        public static final int about_btn_ssbooks_port_normal = 0x7f02001f;
        public static final int about_btn_ssbooks_port_press = 0x7f020020;
        public static final int about_btn_staff_port_normal = 0x7f020025;
        public static final int about_btn_staff_port_press = 0x7f020026;
        public static final int about_btn_recommend_normal = 0x7f020011;
        public static final int about_btn_recommend_press = 0x7f020015;
        public static final int album_border = 0x7f020041;
        public static final int about_btn_close = 0x7f020004;


        /**
         * icon (0x0093) and ic_launcher (0x0092) are adjacent but separate drawables; code that
         * needs the app icon has to reference the right one.
         */
        public static final int icon = 0x7f020093;
        /**
         * after0001 to after0010 are consecutive, 0x0037 to 0x0040, and before0001 to before0010
         * are consecutive, 0x0047 to 0x0050. So within this table, after0001 + 9 is after0010, but
         * that holds only for these two runs.
         */
        public static final int after0001 = 0x7f020037;
        public static final int after0002 = 0x7f020038;
        public static final int after0003 = 0x7f020039;
        public static final int after0004 = 0x7f02003a;
        public static final int after0005 = 0x7f02003b;

        public static final int after0006 = 0x7f02003c;
        public static final int after0007 = 0x7f02003d;
        public static final int after0008 = 0x7f02003e;
        public static final int after0009 = 0x7f02003f;
        public static final int after0010 = 0x7f020040;
        public static final int before0001 = 0x7f020047;
        public static final int before0002 = 0x7f020048;
        public static final int before0003 = 0x7f020049;
        public static final int before0004 = 0x7f02004a;
        public static final int before0005 = 0x7f02004b;
        public static final int before0006 = 0x7f02004c;
        public static final int before0007 = 0x7f02004d;
        public static final int before0008 = 0x7f02004e;
        public static final int before0009 = 0x7f02004f;
        public static final int before0010 = 0x7f020050;
        /**
         * mask, mask1 and mask2 take 0x00a2, 0x00a3 and 0x00a4 in that order.
         */
        public static final int mask = 0x7f0200a2;
        public static final int mask1 = 0x7f0200a3;
        public static final int mask2 = 0x7f0200a4;
        public static final int btn_playall = 0x7f02005f;
        public static final int pic_popup = 0x7f0200b4;
        public static final int intro_still_640x360 = 0x7f020097;
        public static final int intro_still_1920x1080 = 0x7f020096;
        public static final int mcbtn_pause = 0x7f0200a7;
        public static final int mcbtn_play = 0x7f0200a8;
        public static final int mcbtn_prev = 0x7f0200a9;
        public static final int mcbtn_next = 0x7f0200a6;
        public static final int mcbtn_home = 0x7f0200a5;
        public static final int dim1_front = 0x7f020089;
        public static final int dim1_back = 0x7f020088;
        public static final int dim2_front = 0x7f02008b;
        public static final int dim2_back = 0x7f02008a;
        public static final int slider_gauge_left = 0x7f0200bb;
        public static final int slider_gauge_mid = 0x7f0200bc;
        public static final int slider_gauge_right = 0x7f0200bd;
        public static final int slider_empty_left = 0x7f0200b8;
        public static final int slider_empty_mid = 0x7f0200b9;
        public static final int slider_empty_right = 0x7f0200ba;
        public static final int slider_thumb = 0x7f0200be;
        /**
         * char1 + 1 is char10 (0x0067), not char2 (0x006a). The char entries follow the text order
         * of their names, so a loop over characters must list the constants explicitly rather than
         * add an index to char1.
         */
        public static final int char1 = 0x7f020066;
        public static final int char2 = 0x7f02006a;
        public static final int char3 = 0x7f02006b;
        public static final int char4 = 0x7f02006c;
        public static final int char5 = 0x7f02006d;
        public static final int char6 = 0x7f02006e;
        public static final int char7 = 0x7f02006f;
        public static final int char8 = 0x7f020070;
        public static final int char9 = 0x7f020071;
        public static final int char10 = 0x7f020067;
        public static final int char11 = 0x7f020068;
        public static final int char12 = 0x7f020069;
        public static final int move_peppa = 0x7f0200aa;
        public static final int header = 0x7f020091;
        public static final int footer = 0x7f02008d;
        public static final int frame = 0x7f02008e;
        public static final int frame1 = 0x7f02008f;
        public static final int frame2 = 0x7f020090;
        public static final int about_btn_notice_port = 0x7f02000c;
        public static final int about_btn_smartbooks_port = 0x7f020018;
        public static final int about_btn_staff_port = 0x7f020024;
        public static final int about_btn_ssbooks_port = 0x7f02001e;
        public static final int lock_katalk = 0x7f020099;
        public static final int bg = 0x7f020051;
        public static final int empty = 0x7f02008c;
        public static final int bookicon_shadow = 0x7f020053;
        public static final int about_btn_close_new = 0x7f020005;
        public static final int about_title_bar_new = 0x7f020029;
        public static final int about_title_recommend = 0x7f020030;
        /**
         * Language variants are separate drawables with separate IDs, for example
         * about_title_privacy_ko 0x002f and about_title_privacy_en 0x002e. Nothing here picks one
         * by locale; the reader of the constant decides.
         */
        public static final int about_title_privacy_ko = 0x7f02002f;
        public static final int about_title_privacy_en = 0x7f02002e;
        public static final int about_title_notice_ko = 0x7f02002d;
        public static final int about_title_notice_en = 0x7f02002c;
        public static final int about_title_terms_ko = 0x7f020035;
        public static final int about_title_terms_en = 0x7f020034;
        public static final int about_btn_recommend_port = 0x7f020012;
        public static final int about_btn_recommend_port_press = 0x7f020014;
        public static final int simple_agree_back = 0x7f0200b7;
        public static final int logo_sysavan = 0x7f02009d;
        public static final int logo_eone = 0x7f02009c;
        public static final int logo_abd = 0x7f02009b;
        public static final int intro_1 = 0x7f020094;
        public static final int intro_2 = 0x7f020095;
        public static final int nav_season = 0x7f0200ad;
        public static final int nav_logo = 0x7f0200ac;
        public static final int popup_partsale = 0x7f0200b6;
        public static final int btn_more = 0x7f02005b;
        public static final int nav_bar = 0x7f0200ab;
        public static final int parent_popup = 0x7f0200ae;
        public static final int ssmoreapp_top = 0x7f0200c1;
        public static final int ssmoreapp_back = 0x7f0200bf;
        public static final int ssmoreapp_close = 0x7f0200c0;
        public static final int ssmoreapp_top_moreapp = 0x7f0200c2;
        public static final int ssmovieplayer_test_launcher = 0x7f0200c3;
        public static final int touched = 0x7f0200ca;
        public static final int popup_dailysale = 0x7f0200b5;
        public static final int common_full_open_on_phone = 0x7f020073;
        public static final int common_google_signin_btn_icon_dark = 0x7f020074;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020076;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020077;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020075;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020078;
        public static final int common_google_signin_btn_icon_light = 0x7f020079;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02007b;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02007c;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f02007a;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02007d;
        /**
         * Shares its name with Color.common_google_signin_btn_text_dark but is a different
         * drawable entry (0x7e against 0x0b in the color group).
         */
        public static final int common_google_signin_btn_text_dark = 0x7f02007e;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020080;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020081;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f02007f;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020082;
        public static final int common_google_signin_btn_text_light = 0x7f020083;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020085;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020086;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020084;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020087;

        public static final int about_btn_recommend_port_normal = 0x7f020013;

        public static final int toolbar_btn_switch_camera = 0x7f0200c9;
        public static final int toolbar_btn_minus = 0x7f0200c7;
        public static final int toolbar_btn_plus = 0x7f0200c8;
        public static final int toolbar_btn_cancel = 0x7f0200c6;
        /**
         * Each _active/_dim pair takes two adjacent entries, for example btn_camera_active 0x0054
         * and btn_camera_dim 0x0055. The pairs are not adjacent to each other: btn_minus_active is
         * 0x0059, because btn_close and its variants fall between them.
         */
        public static final int btn_camera_active = 0x7f020054;
        public static final int btn_camera_dim = 0x7f020055;
        public static final int btn_minus_active = 0x7f020059;
        public static final int btn_minus_dim = 0x7f02005a;
        public static final int btn_plus_active = 0x7f020060;
        public static final int btn_plus_dim = 0x7f020061;
        public static final int btn_self_active = 0x7f020063;
        public static final int btn_self_dim = 0x7f020064;
    }

    /**
     * IDs of boolean resources, not booleans, so read them with Resources.getBoolean. Testing the
     * int itself doesn't compile as a condition, and comparing it with zero gives true for each of
     * these non-zero values.
     */
    public static final class Bool {
        public static final int sspatcher_ssipdp_use_check_signature = 0x7f080000;
        public static final int sspatcher_ssudid_use_external_force = 0x7f080001;
        public static final int sspatcher_ssudid_use_external_under_android_m = 0x7f080002;
    }
    /**
     * Holds one ID whose value is read through Resources; the number behind it lives in the
     * resource table, not in this constant.
     */
    public static final class GooglePlayServices {
        public static final int google_play_services_version = 0x7f0a0000;
    }
    /**
     * App attribute IDs, consecutive from 0x0000 to 0x0012 (19 entries). Each reappears literally
     * inside a Styleable array, for example adUnitId 0x7f010002 as AdsAttrs[2], so renumbering one
     * side without the other makes the index constants point at the wrong attribute.
     */
    public static final class Attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int imageAspectRatioAdjust = 0x7f010003;
        public static final int imageAspectRatio = 0x7f010004;
        public static final int circleCrop = 0x7f010005;

        /**
         * The six progressDrawable_ attributes, 0x0006 to 0x000b, are exactly the six app members
         * of SSImgProgressBar, which holds them at indexes 2 to 7.
         */
        public static final int progressDrawable_el = 0x7f010006;
        public static final int progressDrawable_em = 0x7f010007;
        public static final int progressDrawable_er = 0x7f010008;
        public static final int progressDrawable_fl = 0x7f010009;
        public static final int progressDrawable_fm = 0x7f01000a;
        public static final int progressDrawable_fr = 0x7f01000b;

        /**
         * tintNormal through tintSelected are 0x000c to 0x000f, the four members of SSTintState in
         * the same order.
         */
        public static final int tintNormal = 0x7f01000c;
        public static final int tintTouch = 0x7f01000d;
        public static final int tintDisabled = 0x7f01000e;
        public static final int tintSelected = 0x7f01000f;

        public static final int buttonSize = 0x7f010010;
        public static final int colorScheme = 0x7f010011;
        public static final int scopeUris = 0x7f010012;
    }
    /**
     * Each int[] lists attribute IDs in ascending order, which obtainStyledAttributes requires,
     * and each companion int is an index into that array and into the TypedArray it returns.
     * Typical use: obtainStyledAttributes(attrs, Styleable.SSTintState), then
     * getColor(Styleable.SSTintState_tintTouch, fallback), then recycle the TypedArray.
     */
    public static final class Styleable {
        /**
         * Worked index: AdsAttrs_adUnitId is 2, and AdsAttrs[2] is 0x7F010002, the same as
         * Attr.adUnitId. Inserting an attribute before it would shift every later index, so the
         * array and its index constants must change together.
         */
        public static final int[] AdsAttrs = { 0x7F010000, 0x7F010001, 0x7F010002 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * LoadingImageView_circleCrop = 2 selects 0x7F010005, Attr.circleCrop; the three members
         * are consecutive attributes, so ascending order and declaration order agree.
         */
        public static final int[] LoadingImageView = { 0x7F010003, 0x7F010004, 0x7F010005 };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        /**
         * All eight elements lie outside the app's 0x7f range, matching the android_ prefix of
         * their index names. The list ascends from 0x1010119 to 0x1010123, with a gap after the
         * first element.
         */
        public static final int[] SSImageView = {
                0x1010119,
                0x101011d,
                0x101011e,
                0x101011f,
                0x1010120,
                0x1010121,
                0x1010122,
                0x1010123
        };
        /**
         * SSImageView_android_src = 0 selects 0x1010119, and SSImageView_android_cropToPadding = 7
         * selects 0x1010123, the last element; an index of 8 or more lies outside the array.
         */
        public static final int SSImageView_android_src = 0;
        public static final int SSImageView_android_scaleType = 1;
        public static final int SSImageView_android_adjustViewBounds = 2;
        public static final int SSImageView_android_maxWidth = 3;
        public static final int SSImageView_android_maxHeight = 4;
        public static final int SSImageView_android_tint = 5;
        public static final int SSImageView_android_baselineAlignBottom = 6;
        public static final int SSImageView_android_cropToPadding = 7;
        /**
         * Mixes two ids outside the app range with six app ids. Sorted ascending, 0x1010136 and
         * 0x1010137 come first because they are smaller than any 0x7F01.... value, so the android_
         * entries get indexes 0 and 1 and the progressDrawable_ entries 2 to 7.
         */
        public static final int[] SSImgProgressBar = {
                0x1010136,
                0x1010137,
                0x7F010006,
                0x7F010007,
                0x7F010008,
                0x7F010009,
                0x7F01000A,
                0x7F01000B
        };
        public static final int SSImgProgressBar_android_max = 0;
        public static final int SSImgProgressBar_android_progress = 1;
        public static final int SSImgProgressBar_progressDrawable_el = 2;
        public static final int SSImgProgressBar_progressDrawable_em = 3;
        public static final int SSImgProgressBar_progressDrawable_er = 4;
        public static final int SSImgProgressBar_progressDrawable_fl = 5;
        /**
         * Trace: SSImgProgressBar_progressDrawable_fm is 6, and element 6 is 0x7F01000A, the same
         * value as Attr.progressDrawable_fm.
         */
        public static final int SSImgProgressBar_progressDrawable_fm = 6;
        public static final int SSImgProgressBar_progressDrawable_fr = 7;
        /**
         * Four consecutive app attributes, 0x7F01000C to 0x7F01000F, so each index equals the low
         * byte minus 0x0c; tintSelected, 0x0f, is index 3.
         */
        public static final int[] SSTintState = { 0x7F01000C, 0x7F01000D, 0x7F01000E, 0x7F01000F };
        public static final int SSTintState_tintNormal = 0;
        public static final int SSTintState_tintTouch = 1;
        public static final int SSTintState_tintDisabled = 2;
        public static final int SSTintState_tintSelected = 3;
        /**
         * Same values as Attr.buttonSize, colorScheme and scopeUris, written in lowercase hex;
         * letter case in hex literals doesn't change the int.
         */
        public static final int[] SignInButton = { 0x7f010010, 0x7f010011, 0x7f010012 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    /**
     * Animation IDs for AnimationUtils.loadAnimation or overridePendingTransition, which takes an
     * enter ID and an exit ID, for example activity_fade_in then activity_fade_out. The ten
     * entries run without gaps from 0x0000 to 0x0009.
     */
    public static final class Anim {
        public static final int activity_fade_in = 0x7f040000;
        public static final int activity_fade_out = 0x7f040001;
        public static final int cauly_slide_up = 0x7f040002;
        public static final int fadeinout = 0x7f040003;
        public static final int gon_up_and_down = 0x7f040004;
        public static final int other_up_and_down = 0x7f040005;
        public static final int slide_down_hide = 0x7f040006;
        public static final int slide_down_show = 0x7f040007;
        public static final int slide_up_hide = 0x7f040008;
        public static final int slide_up_show = 0x7f040009;
    }
}
