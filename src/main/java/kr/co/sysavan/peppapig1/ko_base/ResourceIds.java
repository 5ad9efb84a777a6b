/*
 * Maps resource names to fixed int identifiers, with one nested holder class per resource kind,
 * plus a Styleable class that groups attribute ids into arrays with index constants for reading
 * them back. There are no methods, and every field is static final. Each id shown has the form
 * 0x7f, then a one-byte kind code that is the same for every entry in a holder and different
 * between holders, then a two-byte entry number. Some fields get their value in a static block
 * instead of at the declaration, which makes them runtime values rather than constants. Styleable
 * takes its attribute ids from Attr, so the two change together.
 */
package kr.co.sysavan.peppapig1.ko_base;

/**
 * Kind codes by holder, as the values show: Attr 0x01, Drawable 0x02, Layout 0x03, Anim 0x04, Raw
 * 0x05, StringRes 0x06, Style 0x07, Bool 0x08, Color 0x09, IntegerRes 0x0a, LayoutActivity 0x0b
 * and Id 0x0c. No two holders share a code, so an int from one holder never equals an int from
 * another, even when the field names match. Which resource a reference means depends only on the
 * holder it names.
 */
public final class ResourceIds {
	
	/**
	 * Four theme entries under kind 0x07, numbered 0x0000 to 0x0003 in alphabetical order of their
	 * names. All four are set at the declaration with constant expressions, which makes them
	 * constant variables. Code elsewhere that names them gets the number copied in, so it sees a
	 * changed value only after it is rebuilt.
	 */
	public static final class Style {
		public static final int AppBaseTheme = 0x7f070000;
		/** 
         Application theme.
    */
		public static final int AppTheme = 0x7f070001;
		public static final int Theme_IAPTheme = 0x7f070002;
		public static final int Theme_Transparent = 0x7f070003;
	}

	/**
	 * Layout entries run from 0x0000 to 0x0014 with no gaps, and the entry numbers follow the
	 * alphabetical order of the names. For example, the five activity_ layouts fill 0x0004 to
	 * 0x0008, between about_parent at 0x0003 and agree at 0x0009, although their values are
	 * written in the static block and not at the declaration.
	 */
	public static final class Layout {
		public static final int about = 0x7f030000;
		public static final int about_bottom = 0x7f030001;
		public static final int about_bottom_port = 0x7f030002;
		public static final int about_parent = 0x7f030003;
		/**
		 * A field declared without a value, like this one, is a blank final that the static block
		 * below assigns. It is not a constant expression, so it cannot be a switch case label or
		 * an annotation value. Other classes read it from Layout at run time instead of copying
		 * the number, and that first read initializes Layout, which runs the static block.
		 */
		public static final int activity_cover;
		public static final int activity_mainmenu;
		public static final int activity_moviemenu;
		public static final int activity_takepicaction;
		public static final int activity_takepicmenu;
		/**
		 * Declared with its value, so agree is a compile-time constant that can be used in switch
		 * labels. Callers hold their own copy of 0x7f030009, and a change here reaches them only
		 * when they are rebuilt.
		 */
		public static final int agree = 0x7f030009;
		public static final int album_item_song;
		public static final int forparent_popupview;
		public static final int haad_test_activity = 0x7f03000c;
		public static final int intro;
		public static final int more_apps = 0x7f03000e;
		public static final int movie_control = 0x7f03000f;
		public static final int movie_navi_control = 0x7f030010;
		public static final int movie_view;
		public static final int simple_agree = 0x7f030012;
		public static final int ssmovieplayer_test = 0x7f030013;
		/**
		 * Highest Layout entry, 0x0014, which gives 21 layout ids counting from 0x0000.
		 */
		public static final int today_discount;

		static {
			// Runs once, when Layout is first initialized. Java requires each blank final above to
			// be assigned exactly once by the end of this block. Removing a line here, or adding a
			// blank field without a matching line here, stops the class from compiling.
			activity_cover = 0x7f030004;
			activity_mainmenu = 0x7f030005;
			activity_moviemenu = 0x7f030006;
			activity_takepicaction = 0x7f030007;
			activity_takepicmenu = 0x7f030008;
			// album_item_song is entry 0x000a, between agree at 0x0009 and forparent_popupview at
			// 0x000b, which keeps the alphabetical numbering unbroken.
			album_item_song = 0x7f03000a;
			forparent_popupview = 0x7f03000b;
			intro = 0x7f03000d;
			movie_view = 0x7f030011;
			today_discount = 0x7f030014;
		}
	}
	/**
	 * These layouts use type byte 0x0b, not the 0x03 used by Layout.
	 * Layout.activity_mainmenu (0x7f030005) and LayoutActivity.activity_mainmenu
	 * (0x7f0b0001) are therefore different ids, even though the field names match. Pick the class
	 * deliberately.
	 */
	public static final class LayoutActivity {
		/**
		 * activity_character has no twin in Layout, but activity_mainmenu does. The two
		 * activity_mainmenu ints differ in both the kind byte (0x0b here, 0x03 in Layout) and the
		 * entry number (0x0001 here, 0x0005 there).
		 */
		public static final int activity_character = 0x7f0b0000;
		public static final int activity_mainmenu = 0x7f0b0001;
	}
	/**
	 * Color entries span 0x0000 to 0x000c but are not fully in name order. The suffixed
	 * common_google_signin_btn_text_dark_* and _light_* entries take 0x0003 to 0x000a, and the two
	 * bare names common_google_signin_btn_text_dark and common_google_signin_btn_text_light come
	 * after them at 0x000b and 0x000c. A field's position in this list is no guide to its entry
	 * number.
	 */
	public static final class Color {

		/**
		 * Blank final that the static block sets to 0x7f090000, the first Color entry. Like the
		 * other blank fields, it is not a compile-time constant.
		 */
		public static final int bg_opacity_black;
		public static final int bg_white = 0x7f090001;
		public static final int black = 0x7f090002;
		/**
		 * This shares its name with Drawable.common_google_signin_btn_text_dark (0x7f02007e), but
		 * this Color id is 0x7f09000b. The holder named in the reference decides which resource is
		 * meant.
		 */
		public static final int common_google_signin_btn_text_dark = 0x7f09000b;
		public static final int common_google_signin_btn_text_dark_default = 0x7f090003;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f090004;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f090005;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f090006;
		public static final int common_google_signin_btn_text_light = 0x7f09000c;
		public static final int common_google_signin_btn_text_light_default = 0x7f090007;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f090008;
		public static final int common_google_signin_btn_text_light_focused = 0x7f090009;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f09000a;

		static {
			bg_opacity_black = 0x7f090000;
		}
	}
    /**
     * View ids under kind 0x0c, whose entry numbers do not follow name order. about_btn_back is
     * 0x000b, while about_bottom_layout, which sorts before it, is 0x000d. The first nine entries
     * go to names spread through the list, such as adjust_height, none, standard and dark. Look
     * each value up by its field, not by its place in the list.
     */
    public static final class Id {
        public static final int about_bottom_layout = 0x7f0c000d;
        public static final int about_btn_back = 0x7f0c000b;
        public static final int about_btn_notice = 0x7f0c0012;
        public static final int about_btn_smartbooks = 0x7f0c0011;
        public static final int about_btn_ssbooks = 0x7f0c0014;
        public static final int about_btn_staff = 0x7f0c0013;
        public static final int about_inc_bottom_layout = 0x7f0c000f;
        public static final int about_inc_bottom_layout_port = 0x7f0c000e;
        /**
         * Blank final that the static block at the end of this class sets to 0x7f0c0038. It is
         * read at run time and cannot be a switch case label, unlike the inline ids beside it.
         */
        public static final int about_main;
        public static final int about_root_layout = 0x7f0c0009;
        public static final int about_title = 0x7f0c000c;
        public static final int about_title_bar = 0x7f0c0015;
        public static final int about_top_layout = 0x7f0c000a;
        public static final int about_web = 0x7f0c0010;
        /**
         * Entries 0x0000 to 0x0008 go, in numeric order, to adjust_height, adjust_width, none,
         * icon_only, standard, wide, auto, dark and light.
         */
        public static final int adjust_height = 0x7f0c0000;
        public static final int adjust_width = 0x7f0c0001;
        public static final int agree_bg = 0x7f0c0022;
        public static final int agree_dialog = 0x7f0c005b;
        public static final int agree_root = 0x7f0c005a;
        public static final int auto = 0x7f0c0006;
        public static final int bg_img;
        public static final int btn_about;
        public static final int btn_agree = 0x7f0c005d;
        public static final int btn_buy;
        /**
         * Id.btn_close (0x7f0c003d) and Drawable.btn_close (0x7f020056) share a name but not a
         * value. The same is true of about_btn_back, about_title_bar and btn_restore, which also
         * appear in both Id and Drawable.
         */
        public static final int btn_close;
        public static final int btn_noti;
        public static final int btn_restore;
        public static final int button_cancel = 0x7f0c002c;
        public static final int button_ok = 0x7f0c002b;
        public static final int camera_cancel;
        public static final int camera_minus;
        public static final int camera_plus;
        public static final int check_privacy_policy = 0x7f0c0029;
        public static final int check_service_policy = 0x7f0c0026;
        public static final int dark = 0x7f0c0007;
        public static final int event_popup;
        public static final int filterview;
        public static final int haad_test_btn_preload = 0x7f0c0040;
        public static final int haad_test_btn_run_activity = 0x7f0c0043;
        public static final int haad_test_btn_showcpm = 0x7f0c0041;
        public static final int haad_test_btn_showcpm_if_ready = 0x7f0c0042;
        public static final int haad_test_frame_cpc = 0x7f0c003f;
        public static final int haad_test_frame_cpm = 0x7f0c0044;
        public static final int ibtn_agree = 0x7f0c005e;
        public static final int icon_only = 0x7f0c0003;
        /**
         * Id.intro is 0x7f0c0016 and Layout.intro is 0x7f03000d: two different numbers for two
         * different resource kinds under one name.
         */
        public static final int intro;
        public static final int iv_albumitem;
        public static final int iv_back = 0x7f0c0047;
        public static final int iv_close = 0x7f0c0048;
        public static final int iv_download_shadow;
        public static final int iv_frame = 0x7f0c002f;
        public static final int iv_home;
        public static final int iv_kakao_gift_icon = 0x7f0c0032;
        public static final int iv_lock = 0x7f0c0031;
        public static final int iv_next;
        public static final int iv_pause;
        public static final int iv_play;
        public static final int iv_prev;
        public static final int iv_screenshot;
        public static final int iv_touch;
        public static final int layout_albumitem = 0x7f0c002d;
        public static final int light = 0x7f0c0008;
        public static final int mainmenuitems;
        public static final int mainview = 0x7f0c0019;
        /**
         * menu_settings also exists in StringRes as 0x7f060066. This Id value is 0x7f0c006f, the
         * highest entry number among the Id values.
         */
        public static final int menu_settings = 0x7f0c006f;
        public static final int movie;
        public static final int none = 0x7f0c0002;
        public static final int pb_current_playpos;
        public static final int pb_download;
        public static final int pb_spin;
        public static final int privacy_text = 0x7f0c0027;
        public static final int rl_control;
        public static final int rl_download;
        public static final int rl_eula_bottom = 0x7f0c005c;
        public static final int rl_main;
        public static final int rl_movie_view_root;
        public static final int rl_navi_control;
        public static final int rl_navigate = 0x7f0c0046;
        public static final int rl_popup;
        public static final int rl_root;
        public static final int rl_touch;
        public static final int sb_current_playpos;
        public static final int self_camera;
        public static final int service_text = 0x7f0c0024;
        /**
         * The ssmovieplayer_ ids are consecutive entries 0x0064 to 0x0069 in the numeric order
         * sv_holder, seekbar, play, pause, prev, next, which is not the order they are listed in.
         */
        public static final int ssmovieplayer_btn_next = 0x7f0c0069;
        public static final int ssmovieplayer_btn_pause = 0x7f0c0067;
        public static final int ssmovieplayer_btn_play = 0x7f0c0066;
        public static final int ssmovieplayer_btn_prev = 0x7f0c0068;
        public static final int ssmovieplayer_seekbar = 0x7f0c0065;
        public static final int ssmovieplayer_sv_holder = 0x7f0c0064;
        public static final int standard = 0x7f0c0004;
        public static final int surface;
        public static final int sv_eula = 0x7f0c005f;
        public static final int take_camera;
        public static final int textView1;
        public static final int title = 0x7f0c0023;
        public static final int title_desc = 0x7f0c002a;
        public static final int title_privacy_policy = 0x7f0c0028;
        public static final int title_service_policy = 0x7f0c0025;
        public static final int tl_toolbar;
        public static final int tv_current_playtime;
        public static final int tv_id;
        public static final int tv_originalprice;
        public static final int tv_price;
        public static final int tv_privacy = 0x7f0c0063;
        public static final int tv_privacy_title = 0x7f0c0062;
        public static final int tv_saleratio;
        public static final int tv_service = 0x7f0c0061;
        public static final int tv_service_title = 0x7f0c0060;
        public static final int tv_total_playtime;
        public static final int wide = 0x7f0c0005;
        /**
         * wv_main is 0x0049. The static block continues straight after it with iv_home at 0x004a.
         */
        public static final int wv_main = 0x7f0c0049;

        static {
            // Static initializer for the Id blank finals. It runs once, on first use of Id, and
            // must assign each of them exactly once or the class does not compile. Its values fill
            // the gaps between the inline ids: for example, iv_home, iv_prev, iv_pause, iv_play
            // and iv_next take 0x004a to 0x004e, right after iv_close at 0x0048 and wv_main at
            // 0x0049.
            about_main = 0x7f0c0038;
            bg_img = 0x7f0c003a;
            btn_about = 0x7f0c0037;
            btn_buy = 0x7f0c006e;
            btn_close = 0x7f0c003d;
            btn_noti = 0x7f0c003b;
            btn_restore = 0x7f0c003c;
            camera_cancel = 0x7f0c001d;
            camera_minus = 0x7f0c0021;
            camera_plus = 0x7f0c0020;
            event_popup = 0x7f0c006a;
            filterview = 0x7f0c001b;
            intro = 0x7f0c0016;
            iv_albumitem = 0x7f0c002e;
            iv_download_shadow = 0x7f0c0034;
            iv_home = 0x7f0c004a;
            iv_next = 0x7f0c004e;
            iv_pause = 0x7f0c004c;
            iv_play = 0x7f0c004d;
            iv_prev = 0x7f0c004b;
            iv_screenshot = 0x7f0c0055;
            iv_touch = 0x7f0c0057;
            mainmenuitems = 0x7f0c0017;
            movie = 0x7f0c0054;
            pb_current_playpos = 0x7f0c004f;
            pb_download = 0x7f0c0035;
            pb_spin = 0x7f0c0036;
            rl_control = 0x7f0c0058;
            rl_download = 0x7f0c0033;
            rl_main = 0x7f0c0018;
            rl_movie_view_root = 0x7f0c0053;
            rl_navi_control = 0x7f0c0059;
            rl_popup = 0x7f0c0039;
            rl_root = 0x7f0c0045;
            rl_touch = 0x7f0c0056;
            sb_current_playpos = 0x7f0c0050;
            self_camera = 0x7f0c001e;
            surface = 0x7f0c001a;
            take_camera = 0x7f0c001f;
            textView1 = 0x7f0c003e;
            tl_toolbar = 0x7f0c001c;
            tv_current_playtime = 0x7f0c0051;
            tv_id = 0x7f0c0030;
            tv_originalprice = 0x7f0c006b;
            tv_price = 0x7f0c006c;
            tv_saleratio = 0x7f0c006d;
            tv_total_playtime = 0x7f0c0052;
        }
    }

    /**
     * String ids under kind 0x06, entries 0x0000 to 0x008f, numbered in runs that do not follow
     * name order. accept is 0x0000, and the common_google_play_services_* and other common_*
     * strings follow at 0x0001 to 0x0011. alliance_text, listed second, is 0x003e. A string's id
     * cannot be inferred from where its name sits in this list.
     */
    public static final class StringRes {
        public static final int accept = 0x7f060000;
        public static final int alliance_text = 0x7f06003e;
        public static final int app_id = 0x7f06003f;
        public static final int app_jump_message = 0x7f06003c;
        /**
         * app_name (0x7f060040), base_app_name (0x7f060042) and haad_test_app_name (0x7f060062)
         * are three separate ids. The static block supplies this one.
         */
        public static final int app_name;
        public static final int app_terminate = 0x7f060041;
        public static final int base_app_name = 0x7f060042;
        public static final int blank = 0x7f060043;
        /**
         * The bodlebook_ strings run consecutively from 0x0044 to 0x004f in name order. All of
         * them get their values in the static block, so none is a compile-time constant.
         */
        public static final int bodlebook_appid;
        public static final int bodlebook_appid_ja;
        public static final int bodlebook_appid_ko;
        public static final int bodlebook_jump_alert_message;
        public static final int bodlebook_jump_alert_title;
        public static final int bodlebook_jump_cancel;
        public static final int bodlebook_jump_ok;
        public static final int bodlebook_mainclass;
        public static final int bodlebook_pkgname;
        public static final int bodlebook_pkgname_ja;
        public static final int bodlebook_pkgname_ko;
        public static final int bodlebook_scheme;
        public static final int can_not_play_song;
        public static final int cancel;
        public static final int cancelled = 0x7f060052;
        /**
         * The common_google_play_services_ strings are consecutive entries 0x0001 to 0x000e in
         * name order, followed by common_open_on_phone and the two common_signin_ strings up to
         * 0x0011.
         */
        public static final int common_google_play_services_enable_button = 0x7f060001;
        public static final int common_google_play_services_enable_text = 0x7f060002;
        public static final int common_google_play_services_enable_title = 0x7f060003;
        public static final int common_google_play_services_install_button = 0x7f060004;
        public static final int common_google_play_services_install_text = 0x7f060005;
        public static final int common_google_play_services_install_title = 0x7f060006;
        public static final int common_google_play_services_notification_ticker = 0x7f060007;
        public static final int common_google_play_services_unknown_issue = 0x7f060008;
        public static final int common_google_play_services_unsupported_text = 0x7f060009;
        public static final int common_google_play_services_update_button = 0x7f06000a;
        public static final int common_google_play_services_update_text = 0x7f06000b;
        public static final int common_google_play_services_update_title = 0x7f06000c;
        public static final int common_google_play_services_updating_text = 0x7f06000d;
        public static final int common_google_play_services_wear_update_text = 0x7f06000e;
        public static final int common_open_on_phone = 0x7f06000f;
        public static final int common_signin_button_text = 0x7f060010;
        public static final int common_signin_button_text_long = 0x7f060011;
        public static final int confirm;
        public static final int connection_failed = 0x7f06003d;
        public static final int create_calendar_message = 0x7f060012;
        public static final int create_calendar_title = 0x7f060013;
        public static final int debug_menu_ad_information = 0x7f060014;
        public static final int debug_menu_creative_preview = 0x7f060015;
        public static final int debug_menu_title = 0x7f060016;
        public static final int debug_menu_troubleshooting = 0x7f060017;
        public static final int decline = 0x7f060018;
        public static final int download_data;
        public static final int error = 0x7f060055;
        public static final int event_close_msg;
        public static final int exit_program;
        public static final int external_storage_exceed;
        public static final int external_storage_exceed_for_download;
        public static final int external_storage_not_installed;
        public static final int facebook_pkgname = 0x7f06005b;
        public static final int first_restore_notice = 0x7f06005c;
        public static final int giftpushmsg_song;
        public static final int giftpushmsg_story;
        public static final int go_review;
        public static final int go_review_cancel;
        public static final int go_review_ok;
        public static final int haad_test_app_name = 0x7f060062;
        public static final int hello_world = 0x7f060063;
        public static final int info_ready_to_start = 0x7f060064;
        public static final int marketname;
        /**
         * menu_settings here is a string id, 0x7f060066, while Id.menu_settings is the view id
         * 0x7f0c006f.
         */
        public static final int menu_settings = 0x7f060066;
        public static final int more_apps_appid;
        public static final int more_apps_install;
        public static final int more_apps_install_ok;
        public static final int more_apps_pkgname;
        public static final int more_apps_scheme;
        public static final int movie_can_not_playable;
        public static final int network_not_connected;
        public static final int network_not_good = 0x7f06006e;
        public static final int no;
        public static final int no_visit_14days_song = 0x7f060070;
        public static final int no_visit_14days_story = 0x7f060071;
        public static final int no_visit_6_7days_discount;
        public static final int no_visit_7days_song = 0x7f060073;
        public static final int no_visit_7days_story = 0x7f060074;
        public static final int notice = 0x7f060075;
        public static final int ok = 0x7f060076;
        public static final int otherseason_appid;
        public static final int otherseason_mainclass;
        public static final int otherseason_pkgname;
        public static final int otherseason_scheme;
        public static final int package_item_include_other_item_warning;
        public static final int permission_not_granted = 0x7f06007c;
        public static final int play_noti_first_song;
        public static final int play_noti_last_song;
        public static final int recommend_install;
        public static final int recommend_install_ok;
        public static final int restore_all_success;
        public static final int restore_all_success_but_nohistory;
        public static final int save_photo;
        /**
         * The ssiap_ strings fill 0x001b to 0x002c, and the sspatcher_ strings continue at 0x002d
         * to 0x003b. They come right after store_picture_message and store_picture_title at 0x0019
         * and 0x001a, even though those two names are listed much further down.
         */
        public static final int ssiap_alert_title_info = 0x7f06001b;
        public static final int ssiap_already_purchased = 0x7f06001c;
        public static final int ssiap_btn_cancel = 0x7f06001d;
        public static final int ssiap_btn_confirm = 0x7f06001e;
        public static final int ssiap_btn_no = 0x7f06001f;
        public static final int ssiap_btn_yes = 0x7f060020;
        public static final int ssiap_canceled_purchase = 0x7f060021;
        public static final int ssiap_check_bought_history = 0x7f060022;
        public static final int ssiap_complete_purchase = 0x7f060023;
        public static final int ssiap_confirm_purchase = 0x7f060024;
        public static final int ssiap_fail_etc = 0x7f060025;
        public static final int ssiap_fail_maintenance = 0x7f060026;
        public static final int ssiap_fail_network = 0x7f060027;
        public static final int ssiap_fail_restore = 0x7f060028;
        public static final int ssiap_popup_title_confirm = 0x7f060029;
        public static final int ssiap_processing_consume = 0x7f06002a;
        public static final int ssiap_processing_purchase = 0x7f06002b;
        public static final int ssiap_succ_restore = 0x7f06002c;
        public static final int sspatcher_check_update = 0x7f06002d;
        public static final int sspatcher_dlg_cancel = 0x7f06002e;
        public static final int sspatcher_dlg_confirm = 0x7f06002f;
        public static final int sspatcher_dlg_exit = 0x7f060030;
        public static final int sspatcher_dlg_retry = 0x7f060031;
        public static final int sspatcher_dlg_update = 0x7f060032;
        public static final int sspatcher_fatal_dlg_title = 0x7f060033;
        public static final int sspatcher_fatal_failed_to_connect_to_server = 0x7f060034;
        public static final int sspatcher_network_airplane = 0x7f060035;
        public static final int sspatcher_network_file_invalid = 0x7f060036;
        public static final int sspatcher_network_file_not_downloaded = 0x7f060037;
        public static final int sspatcher_network_not_available = 0x7f060038;
        public static final int sspatcher_network_timeout = 0x7f060039;
        public static final int sspatcher_notice_dlg_title = 0x7f06003a;
        public static final int sspatcher_patcher_updating_now = 0x7f06003b;
        public static final int status_update = 0x7f060084;
        public static final int store_buy_freeitem;
        public static final int store_movie_can_not_playable = 0x7f060086;
        public static final int store_picture_message = 0x7f060019;
        public static final int store_picture_title = 0x7f06001a;
        public static final int success = 0x7f060087;
        public static final int successfully_posted_post = 0x7f060088;
        public static final int threeg_download_alert;
        public static final int title_activity_character = 0x7f06008a;
        public static final int title_activity_mainmenu = 0x7f06008b;
        public static final int title_activity_moviemenu = 0x7f06008c;
        public static final int title_activity_movieview = 0x7f06008d;
        public static final int title_activity_takepicaction = 0x7f06008e;
        /**
         * yes is the highest string entry, 0x008f, set in the static block. no is 0x006f, so the
         * two are not adjacent.
         */
        public static final int yes;

        static {
            // Assigns every blank StringRes field once, on first use of StringRes. A blank field
            // left out, or assigned twice, is a compile error. The numbers fit between the inline
            // ones: for example, app_name at 0x0040 sits between app_id at 0x003f and
            // app_terminate at 0x0041.
            app_name = 0x7f060040;
            bodlebook_appid = 0x7f060044;
            bodlebook_appid_ja = 0x7f060045;
            bodlebook_appid_ko = 0x7f060046;
            bodlebook_jump_alert_message = 0x7f060047;
            bodlebook_jump_alert_title = 0x7f060048;
            bodlebook_jump_cancel = 0x7f060049;
            bodlebook_jump_ok = 0x7f06004a;
            bodlebook_mainclass = 0x7f06004b;
            bodlebook_pkgname = 0x7f06004c;
            bodlebook_pkgname_ja = 0x7f06004d;
            bodlebook_pkgname_ko = 0x7f06004e;
            bodlebook_scheme = 0x7f06004f;
            can_not_play_song = 0x7f060050;
            cancel = 0x7f060051;
            confirm = 0x7f060053;
            download_data = 0x7f060054;
            event_close_msg = 0x7f060056;
            exit_program = 0x7f060057;
            external_storage_exceed = 0x7f060058;
            external_storage_exceed_for_download = 0x7f060059;
            external_storage_not_installed = 0x7f06005a;
            giftpushmsg_song = 0x7f06005d;
            giftpushmsg_story = 0x7f06005e;
            go_review = 0x7f06005f;
            go_review_cancel = 0x7f060060;
            go_review_ok = 0x7f060061;
            marketname = 0x7f060065;
            more_apps_appid = 0x7f060067;
            more_apps_install = 0x7f060068;
            more_apps_install_ok = 0x7f060069;
            more_apps_pkgname = 0x7f06006a;
            more_apps_scheme = 0x7f06006b;
            movie_can_not_playable = 0x7f06006c;
            network_not_connected = 0x7f06006d;
            no = 0x7f06006f;
            no_visit_6_7days_discount = 0x7f060072;
            otherseason_appid = 0x7f060077;
            otherseason_mainclass = 0x7f060078;
            otherseason_pkgname = 0x7f060079;
            otherseason_scheme = 0x7f06007a;
            package_item_include_other_item_warning = 0x7f06007b;
            play_noti_first_song = 0x7f06007d;
            play_noti_last_song = 0x7f06007e;
            recommend_install = 0x7f06007f;
            recommend_install_ok = 0x7f060080;
            restore_all_success = 0x7f060081;
            restore_all_success_but_nohistory = 0x7f060082;
            save_photo = 0x7f060083;
            store_buy_freeitem = 0x7f060085;
            threeg_download_alert = 0x7f060089;
            yes = 0x7f06008f;
        }
    }
    /**
     * Drawable entries run from 0x0000 to 0x00cb, and the numbers follow the names sorted
     * character by character, not by the value of any digits in them. For example,
     * banner1_android_en is 0x0045 and banner_border is 0x0046, because the digit 1 sorts before
     * the underscore. The before, char and frame groups below follow the same rule.
     */
    public static final class Drawable {
        public static final int about_bottom_bar = 0x7f020000;
        public static final int about_bottom_bar_port = 0x7f020001;
        public static final int about_btn_back = 0x7f020002;
        public static final int about_btn_back_normal = 0x7f020003;
        public static final int about_btn_close = 0x7f020004;
        public static final int about_btn_close_new = 0x7f020005;
        public static final int about_btn_faq_normal = 0x7f020006;
        public static final int about_btn_faq_port_normal = 0x7f020007;
        public static final int about_btn_faq_port_press = 0x7f020008;
        public static final int about_btn_faq_press = 0x7f020009;
        public static final int about_btn_notice = 0x7f02000a;
        public static final int about_btn_notice_normal = 0x7f02000b;
        public static final int about_btn_notice_port = 0x7f02000c;
        public static final int about_btn_notice_port_normal = 0x7f02000d;
        public static final int about_btn_notice_port_press = 0x7f02000e;
        public static final int about_btn_notice_press = 0x7f02000f;
        public static final int about_btn_recommend = 0x7f020010;
        public static final int about_btn_recommend_normal = 0x7f020011;
        public static final int about_btn_recommend_port = 0x7f020012;
        public static final int about_btn_recommend_port_normal = 0x7f020013;
        public static final int about_btn_recommend_port_press = 0x7f020014;
        public static final int about_btn_recommend_press = 0x7f020015;
        public static final int about_btn_smartbooks = 0x7f020016;
        public static final int about_btn_smartbooks_normal = 0x7f020017;
        public static final int about_btn_smartbooks_port = 0x7f020018;
        public static final int about_btn_smartbooks_port_normal = 0x7f020019;
        public static final int about_btn_smartbooks_port_press = 0x7f02001a;
        public static final int about_btn_smartbooks_press = 0x7f02001b;
        public static final int about_btn_ssbooks = 0x7f02001c;
        public static final int about_btn_ssbooks_normal = 0x7f02001d;
        public static final int about_btn_ssbooks_port = 0x7f02001e;
        public static final int about_btn_ssbooks_port_normal = 0x7f02001f;
        public static final int about_btn_ssbooks_port_press = 0x7f020020;
        public static final int about_btn_ssbooks_press = 0x7f020021;
        public static final int about_btn_staff = 0x7f020022;
        public static final int about_btn_staff_normal = 0x7f020023;
        public static final int about_btn_staff_port = 0x7f020024;
        public static final int about_btn_staff_port_normal = 0x7f020025;
        public static final int about_btn_staff_port_press = 0x7f020026;
        public static final int about_btn_staff_press = 0x7f020027;
        public static final int about_title_bar = 0x7f020028;
        public static final int about_title_bar_new = 0x7f020029;
        public static final int about_title_help = 0x7f02002a;
        public static final int about_title_notice = 0x7f02002b;
        public static final int about_title_notice_en = 0x7f02002c;
        public static final int about_title_notice_ko = 0x7f02002d;
        public static final int about_title_privacy_en = 0x7f02002e;
        public static final int about_title_privacy_ko = 0x7f02002f;
        public static final int about_title_recommend = 0x7f020030;
        public static final int about_title_smartbooks = 0x7f020031;
        public static final int about_title_ssbooks = 0x7f020032;
        public static final int about_title_staff = 0x7f020033;
        public static final int about_title_terms_en = 0x7f020034;
        public static final int about_title_terms_ko = 0x7f020035;
        public static final int about_title_to_parent = 0x7f020036;
        /**
         * after0001 to after0010 are consecutive entries 0x0037 to 0x0040, so afterN equals
         * 0x7f020036 plus N for N from 1 to 10. For N = 10 that is 0x7f020036 + 0x0a = 0x7f020040.
         * Their values come from the static block.
         */
        public static final int after0001;
        public static final int after0002;
        public static final int after0003;
        public static final int after0004;
        public static final int after0005;
        public static final int after0006;
        public static final int after0007;
        public static final int after0008;
        public static final int after0009;
        public static final int after0010;
        public static final int album_border = 0x7f020041;
        public static final int album_content_bg = 0x7f020042;
        public static final int album_logo_sysavan = 0x7f020043;
        public static final int album_song_select_mark = 0x7f020044;
        public static final int banner1_android_en = 0x7f020045;
        public static final int banner_border;
        /**
         * before0001 to before0010 follow the same pattern at 0x0047 to 0x0050, that is 0x7f020046
         * plus N. The zero padding keeps the ten names in numeric order when sorted character by
         * character.
         */
        public static final int before0001;
        public static final int before0002;
        public static final int before0003;
        public static final int before0004;
        public static final int before0005;
        public static final int before0006;
        public static final int before0007;
        public static final int before0008;
        public static final int before0009;
        public static final int before0010;
        public static final int bg;
        public static final int black_top_rounded_corner = 0x7f020052;
        public static final int bookicon_shadow;
        public static final int btn_camera_active = 0x7f020054;
        public static final int btn_camera_dim = 0x7f020055;
        public static final int btn_close = 0x7f020056;
        public static final int btn_close_active = 0x7f020057;
        public static final int btn_close_dim = 0x7f020058;
        public static final int btn_minus_active = 0x7f020059;
        public static final int btn_minus_dim = 0x7f02005a;
        public static final int btn_more;
        public static final int btn_music;
        public static final int btn_notice = 0x7f02005d;
        public static final int btn_parent = 0x7f02005e;
        public static final int btn_playall;
        public static final int btn_plus_active = 0x7f020060;
        public static final int btn_plus_dim = 0x7f020061;
        public static final int btn_restore = 0x7f020062;
        public static final int btn_self_active = 0x7f020063;
        public static final int btn_self_dim = 0x7f020064;
        public static final int c_mark;
        /**
         * Without zero padding, the char names sort character by character: char1 is 0x0066,
         * char10 0x0067, char11 0x0068, char12 0x0069, then char2 0x006a through char9 0x0071. So
         * char2 is 0x7f02006a, not 0x7f020067, and the id for charN cannot be found by adding N to
         * a base.
         */
        public static final int char1 = 0x7f020066;
        public static final int char10 = 0x7f020067;
        public static final int char11 = 0x7f020068;
        public static final int char12 = 0x7f020069;
        public static final int char2 = 0x7f02006a;
        public static final int char3 = 0x7f02006b;
        public static final int char4 = 0x7f02006c;
        public static final int char5 = 0x7f02006d;
        public static final int char6 = 0x7f02006e;
        public static final int char7 = 0x7f02006f;
        public static final int char8 = 0x7f020070;
        public static final int char9 = 0x7f020071;
        public static final int com_rounded_corner = 0x7f020072;
        public static final int common_full_open_on_phone = 0x7f020073;
        /**
         * The common_google_signin_btn_icon_ and _text_ drawables take 0x0074 to 0x0087 in name
         * order. The bare _text_dark and _text_light names also exist in Color, with kind 0x09 and
         * different entry numbers.
         */
        public static final int common_google_signin_btn_icon_dark = 0x7f020074;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020075;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020076;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020077;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020078;
        public static final int common_google_signin_btn_icon_light = 0x7f020079;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f02007a;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02007b;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02007c;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02007d;
        public static final int common_google_signin_btn_text_dark = 0x7f02007e;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f02007f;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020080;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020081;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020082;
        public static final int common_google_signin_btn_text_light = 0x7f020083;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020084;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020085;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020086;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020087;
        public static final int dim1_back;
        public static final int dim1_front;
        public static final int dim2_back;
        public static final int dim2_front;
        public static final int empty = 0x7f02008c;
        public static final int footer;
        public static final int frame = 0x7f02008e;
        /**
         * frame (0x008e) comes before frame1 (0x008f) and frame2 (0x0090) because a name that is a
         * prefix of another sorts first. frame1 and frame2 get their values in the static block,
         * while frame is set inline.
         */
        public static final int frame1;
        public static final int frame2;
        public static final int header = 0x7f020091;
        public static final int ic_launcher = 0x7f020092;
        public static final int icon = 0x7f020093;
        public static final int intro_1;
        public static final int intro_2;
        /**
         * The intro_still_ drawables (0x0096 and 0x0097) are kind 0x02 ids. Raw.intro_1920x1080
         * and Raw.intro_640x360 are different ids of kind 0x05.
         */
        public static final int intro_still_1920x1080;
        public static final int intro_still_640x360;
        public static final int lock;
        public static final int lock_katalk = 0x7f020099;
        public static final int lock_review = 0x7f02009a;
        public static final int logo_abd;
        public static final int logo_eone;
        public static final int logo_sysavan;
        public static final int mainmenu_bg;
        public static final int mainmenu_btn_album;
        public static final int mainmenu_btn_camera;
        public static final int mainmenu_btn_more;
        public static final int mask;
        public static final int mask1;
        public static final int mask2;
        /**
         * The mcbtn_ drawables are consecutive entries 0x00a5 to 0x00a9 in name order: home, next,
         * pause, play, prev.
         */
        public static final int mcbtn_home = 0x7f0200a5;
        public static final int mcbtn_next = 0x7f0200a6;
        public static final int mcbtn_pause = 0x7f0200a7;
        public static final int mcbtn_play = 0x7f0200a8;
        public static final int mcbtn_prev = 0x7f0200a9;
        public static final int move_peppa = 0x7f0200aa;
        public static final int nav_bar;
        public static final int nav_logo;
        public static final int nav_season = 0x7f0200ad;
        public static final int parent_popup = 0x7f0200ae;
        public static final int pic_bg = 0x7f0200af;
        public static final int pic_border;
        public static final int pic_btn_camera;
        public static final int pic_btn_close;
        public static final int pic_mask;
        public static final int pic_popup;
        public static final int popup_dailysale = 0x7f0200b5;
        public static final int popup_partsale;
        public static final int simple_agree_back = 0x7f0200b7;
        /**
         * slider_empty_left, mid and right (0x00b8 to 0x00ba), slider_gauge_left, mid and right
         * (0x00bb to 0x00bd) and slider_thumb (0x00be, set in the static block) are consecutive.
         */
        public static final int slider_empty_left = 0x7f0200b8;
        public static final int slider_empty_mid = 0x7f0200b9;
        public static final int slider_empty_right = 0x7f0200ba;
        public static final int slider_gauge_left = 0x7f0200bb;
        public static final int slider_gauge_mid = 0x7f0200bc;
        public static final int slider_gauge_right = 0x7f0200bd;
        public static final int slider_thumb;
        public static final int ssmoreapp_back = 0x7f0200bf;
        public static final int ssmoreapp_close = 0x7f0200c0;
        public static final int ssmoreapp_top = 0x7f0200c1;
        public static final int ssmoreapp_top_moreapp = 0x7f0200c2;
        public static final int ssmovieplayer_test_launcher = 0x7f0200c3;
        public static final int toolbar_bg = 0x7f0200c4;
        public static final int toolbar_btn_camera = 0x7f0200c5;
        public static final int toolbar_btn_cancel = 0x7f0200c6;
        public static final int toolbar_btn_minus = 0x7f0200c7;
        public static final int toolbar_btn_plus = 0x7f0200c8;
        public static final int toolbar_btn_switch_camera = 0x7f0200c9;
        public static final int touched;
        /**
         * Highest Drawable entry, 0x00cb.
         */
        public static final int white_rounded_corner = 0x7f0200cb;

        static {
            // Assigns every blank Drawable field once, on first use of Drawable. A blank field
            // left out here, or assigned twice, is a compile error. The values fit between the
            // inline ones by name order: for example, touched at 0x00ca sits between
            // toolbar_btn_switch_camera at 0x00c9 and white_rounded_corner at 0x00cb.
            after0001 = 0x7f020037;
            after0002 = 0x7f020038;
            after0003 = 0x7f020039;
            after0004 = 0x7f02003a;
            after0005 = 0x7f02003b;
            after0006 = 0x7f02003c;
            after0007 = 0x7f02003d;
            after0008 = 0x7f02003e;
            after0009 = 0x7f02003f;
            after0010 = 0x7f020040;
            banner_border = 0x7f020046;
            before0001 = 0x7f020047;
            before0002 = 0x7f020048;
            before0003 = 0x7f020049;
            before0004 = 0x7f02004a;
            before0005 = 0x7f02004b;
            before0006 = 0x7f02004c;
            before0007 = 0x7f02004d;
            before0008 = 0x7f02004e;
            before0009 = 0x7f02004f;
            before0010 = 0x7f020050;
            bg = 0x7f020051;
            bookicon_shadow = 0x7f020053;
            btn_more = 0x7f02005b;
            btn_music = 0x7f02005c;
            btn_playall = 0x7f02005f;
            c_mark = 0x7f020065;
            dim1_back = 0x7f020088;
            dim1_front = 0x7f020089;
            dim2_back = 0x7f02008a;
            dim2_front = 0x7f02008b;
            footer = 0x7f02008d;
            frame1 = 0x7f02008f;
            frame2 = 0x7f020090;
            intro_1 = 0x7f020094;
            intro_2 = 0x7f020095;
            intro_still_1920x1080 = 0x7f020096;
            intro_still_640x360 = 0x7f020097;
            lock = 0x7f020098;
            logo_abd = 0x7f02009b;
            logo_eone = 0x7f02009c;
            logo_sysavan = 0x7f02009d;
            mainmenu_bg = 0x7f02009e;
            mainmenu_btn_album = 0x7f02009f;
            mainmenu_btn_camera = 0x7f0200a0;
            mainmenu_btn_more = 0x7f0200a1;
            mask = 0x7f0200a2;
            mask1 = 0x7f0200a3;
            mask2 = 0x7f0200a4;
            nav_bar = 0x7f0200ab;
            nav_logo = 0x7f0200ac;
            pic_border = 0x7f0200b0;
            pic_btn_camera = 0x7f0200b1;
            pic_btn_close = 0x7f0200b2;
            pic_mask = 0x7f0200b3;
            pic_popup = 0x7f0200b4;
            popup_partsale = 0x7f0200b6;
            slider_thumb = 0x7f0200be;
            touched = 0x7f0200ca;
        }
    }
	
	/**
	 * Each int[] here lists attribute ids in ascending numeric order. The int constants after it
	 * give the index of one attribute in that array, named by array name, underscore and attribute
	 * name. For example, element AdsAttrs_adUnitId, which is 2, of AdsAttrs is Attr.adUnitId,
	 * 0x7f010002. Adding or reordering an element means keeping the ascending order and
	 * renumbering every index constant of that array, since nothing here checks that an index
	 * matches its element.
	 */
	public static final class Styleable {
		/**
		 * Holds 0x7f010000, 0x7f010001 and 0x7f010002, which are already in ascending order.
		 */
		public static final int[]	AdsAttrs = { Attr.adSize, Attr.adSizes, Attr.adUnitId };
		/**
		 * Index 0, where Attr.adSize sits in AdsAttrs.
		 */
		public static final int 	AdsAttrs_adSize = 0;
		/** <p>This symbol is the offset where the {@link Attr#adSizes}
		  attribute's value can be found in the {@link #AdsAttrs} array.
		*/
		public static final int AdsAttrs_adSizes = 1;
		/**
		<p>This symbol is the offset where the {@link Attr#adUnitId}
		  attribute's value can be found in the {@link #AdsAttrs} array.
		*/
		public static final int AdsAttrs_adUnitId = 2;
		/**
		 * The order follows the numbers, not the names: imageAspectRatioAdjust (0x7f010003) comes
		 * before imageAspectRatio (0x7f010004), then circleCrop (0x7f010005). That is why
		 * LoadingImageView_imageAspectRatio is 1, not 0.
		 */
		public static final int[]	LoadingImageView = {	
				  			Attr.imageAspectRatioAdjust,
				  			Attr.imageAspectRatio,
				  			Attr.circleCrop
		};
		/**
		<p>This symbol is the offset where the {@link Attr#imageAspectRatioAdjust}
		  attribute's value can be found in the {@link #LoadingImageView} array.
		*/
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		/**
		<p>This symbol is the offset where the {@link Attr#imageAspectRatio}
		  attribute's value can be found in the {@link #LoadingImageView} array.
		*/
		public static final int LoadingImageView_imageAspectRatio = 1;
		/**
		<p>This symbol is the offset where the {@link Attr#circleCrop}
		  attribute's value can be found in the {@link #LoadingImageView} array.
		*/
		public static final int LoadingImageView_circleCrop = 2;
		/**
		 * Unlike the other arrays, this one holds int literals instead of Attr fields. The offset
		 * comments below name the android: attribute at each of its eight positions, 0 to 7. The
		 * literals rise from 16843033 to 16843043, keeping the ascending order the other arrays
		 * share. A changed literal must keep that order and still match its offset comment.
		 */
		public static final int[]	SSImageView = { 
						  			16843033, 
						  			16843037,
						  			16843038,
						  			16843039,
						  			16843040,
						  			16843041,
						  			16843042,
						  			16843043
		};
		/**
		<p>This symbol is the offset where the android:src
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_src=0;
		/**
		<p>This symbol is the offset where the android:scaleType
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_scaleType=1;
		/**
		<p>This symbol is the offset where the android:adjustViewBounds
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_adjustViewBounds=2;
		/**
		<p>This symbol is the offset where the android:maxWidth
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_maxWidth=3;
		/**
		<p>This symbol is the offset where the android:maxHeight
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_maxHeight=4;
		/**
		<p>This symbol is the offset where the android:tint
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_tint=5;
		/**
		<p>This symbol is the offset where the android:baselineAlignBottom
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_baselineAlignBottom=6;
		/**
		<p>This symbol is the offset where the android:cropToPadding
		  attribute's value can be found in the {@link #SSImageView} array.
		*/
		public static final int SSImageView_android_cropToPadding=7;

		/**
		 * Holds Attr ids 0x7f01000c to 0x7f01000f in that order, so tintNormal is at index 0 and
		 * tintSelected at index 3, even though tintDisabled sorts first by name.
		 */
		public static final int[]	SSTintState = {	
				  			Attr.tintNormal,
				  			Attr.tintTouch,
				  			Attr.tintDisabled,
				  			Attr.tintSelected
		};
		/**
		<p>This symbol is the offset where the {@link Attr#tintNormal}
		  attribute's value can be found in the {@link #SSTintState} array.
		*/
		public static final int SSTintState_tintNormal = 0;
		/**
		<p>This symbol is the offset where the {@link Attr#tintTouch}
		  attribute's value can be found in the {@link #SSTintState} array.
		*/
		public static final int SSTintState_tintTouch = 1;
		/**
		<p>This symbol is the offset where the {@link Attr#tintDisabled}
		  attribute's value can be found in the {@link #SSTintState} array.
		*/
		public static final int SSTintState_tintDisabled = 2;
		/**
		<p>This symbol is the offset where the {@link Attr#tintSelected}
		  attribute's value can be found in the {@link #SSTintState} array.
		*/
		public static final int SSTintState_tintSelected = 3;
		/**
		 * Mixes two int literals with six Attr ids. Both literals, 16843062 and 16843063, are
		 * below 0x7f000000 (2130706432), so ascending order puts them at indexes 0 and 1.
		 * progressDrawable_el to progressDrawable_fr follow at indexes 2 to 7.
		 */
		public static final int[]	SSImgProgressBar = {
						  			16843062,
						  			16843063,
						  			Attr.progressDrawable_el,
						  			Attr.progressDrawable_em,
						  			Attr.progressDrawable_er,
						  			Attr.progressDrawable_fl,
						  			Attr.progressDrawable_fm,
						  			Attr.progressDrawable_fr
		};
		/**
		<p>This symbol is the offset where the android:max
		  attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_android_max = 0;
		/**
		<p>This symbol is the offset where the android:progress
		  attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_android_progress = 1;
		/**
		<p>This symbol is the offset where the {@link Attr#progressDrawable_el}
		attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_progressDrawable_el=2;
		/**
		<p>This symbol is the offset where the {@link Attr#progressDrawable_em}
		attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_progressDrawable_em=3;
		/**
		<p>This symbol is the offset where the {@link Attr#progressDrawable_er}
		attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_progressDrawable_er=4;
		/**
		<p>This symbol is the offset where the {@link Attr#progressDrawable_fl}
		attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_progressDrawable_fl=5;
		/**
		<p>This symbol is the offset where the {@link Attr#progressDrawable_fm}
		attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_progressDrawable_fm=6;
		/**
		<p>This symbol is the offset where the {@link Attr#progressDrawable_fr}
		attribute's value can be found in the {@link #SSImgProgressBar} array.
		*/
		public static final int SSImgProgressBar_progressDrawable_fr=7;

		/**
		 * Holds Attr.buttonSize, colorScheme and scopeUris, ids 0x7f010010 to 0x7f010012, at
		 * indexes 0 to 2.
		 */
		public static final int[] SignInButton = {
				Attr.buttonSize, Attr.colorScheme, Attr.scopeUris
		};
		/**
		    <p>This symbol is the offset where the {@link
		    Attr#buttonSize}
		    attribute's value can be found in the {@link #SignInButton}
		    array.
		*/
		public static final int SignInButton_buttonSize = 0;
		/**
		    <p>This symbol is the offset where the {@link
		    Attr#colorScheme}
		    attribute's value can be found in the {@link #SignInButton}
		    array.
		*/
		public static final int SignInButton_colorScheme = 1;
		/**
		    <p>This symbol is the offset where the {@link
		    Attr#scopeUris}
		    attribute's value can be found in the {@link #SignInButton}
		    array.
		*/
		public static final int SignInButton_scopeUris = 2;
	};

	/**
	 * Attribute ids under kind 0x01, entries 0x0000 to 0x0012 with no gaps. The entries are
	 * grouped by the Styleable array that uses them rather than sorted by name: the ad attributes
	 * take 0x0000 to 0x0002, LoadingImageView 0x0003 to 0x0005, the progress drawables 0x0006 to
	 * 0x000b, the tint states 0x000c to 0x000f and SignInButton 0x0010 to 0x0012.
	 */
	public static final class Attr {
		public static final int adSize               = 0x7f010000;
		public static final int adSizes              = 0x7f010001;
		public static final int adUnitId             = 0x7f010002;
		/**
		 * The fields here are listed by name, so their numbers jump around: buttonSize is 0x0010
		 * even though it is listed fourth.
		 */
		public static final int buttonSize           = 0x7f010010;
		public static final int circleCrop           = 0x7f010005;
		public static final int colorScheme          = 0x7f010011;
		public static final int imageAspectRatio     = 0x7f010004;
		/**
		 * imageAspectRatioAdjust (0x0003) is lower than imageAspectRatio (0x0004), which is why it
		 * comes first in Styleable.LoadingImageView.
		 */
		public static final int imageAspectRatioAdjust = 0x7f010003;
		public static final int progressDrawable_el = 0x7f010006;
		public static final int progressDrawable_em = 0x7f010007;
		public static final int progressDrawable_er = 0x7f010008;
		public static final int progressDrawable_fl = 0x7f010009;
		public static final int progressDrawable_fm = 0x7f01000a;
		public static final int progressDrawable_fr = 0x7f01000b;
		/**
		 * scopeUris, 0x7f010012, is the highest Attr id and the last element of
		 * Styleable.SignInButton.
		 */
		public static final int scopeUris = 0x7f010012;
		public static final int tintDisabled = 0x7f01000e;
		/**
		 * tintNormal is 0x000c, the lowest of the four tint ids, so it is first in
		 * Styleable.SSTintState.
		 */
		public static final int tintNormal = 0x7f01000c;
		public static final int tintSelected = 0x7f01000f;
		public static final int tintTouch = 0x7f01000d;
	}

	/**
	 * The Anim values are written in decimal. 2130968576 is 0x7f040000, so these are kind 0x04
	 * entries 0 to 9 in name order. For example, cauly_slide_up is 2130968578, which is 2130968576
	 * + 2 or entry 0x0002, between activity_fade_out (entry 1) and fadeinout (entry 3).
	 */
	public static final class Anim {
		public static final int activity_fade_in;
		public static final int activity_fade_out;
		public static final int cauly_slide_up = 2130968578;
		public static final int fadeinout;
		/**
		 * gon_up_and_down and other_up_and_down are entries 4 and 5 (2130968580 and 2130968581).
		 */
		public static final int gon_up_and_down = 2130968580;
		public static final int other_up_and_down = 2130968581;
		public static final int slide_down_hide;
		public static final int slide_down_show;
		public static final int slide_up_hide;
		public static final int slide_up_show;

		static {
			// Fills the seven blank Anim fields on first use of Anim. Together with the three
			// inline values, the ten entries cover 2130968576 to 2130968585 with no gaps.
			activity_fade_in = 2130968576;
			activity_fade_out = 2130968577;
			fadeinout = 2130968579;
			slide_down_hide = 2130968582;
			slide_down_show = 2130968583;
			slide_up_hide = 2130968584;
			slide_up_show = 2130968585;
		}
	}

	/**
	 * Decimal values again: 2131230720 is 0x7f080000, so these three fields are kind 0x08 entries
	 * 0 to 2. Each is the id of a boolean resource, not a true or false value itself.
	 */
	public static final class Bool {

		public static final int sspatcher_ssipdp_use_check_signature = 2131230720;
		public static final int sspatcher_ssudid_use_external_force = 2131230721;
		public static final int sspatcher_ssudid_use_external_under_android_m = 2131230722;
	}

	/**
	 * 2131361792 is 0x7f0a0000, the only kind 0x0a entry. It is the id of an integer resource, not
	 * the integer itself.
	 */
	public static final class IntegerRes {
		public static final int google_play_services_version = 2131361792;
	}

	/**
	 * 2131034112 is 0x7f050000, and the eight Raw entries are kind 0x05 numbers 0 to 7 in name
	 * order. For example, privacy is 2131034116 (entry 4) and service is 2131034117 (entry 5).
	 */
	public static final class Raw {
		public static final int bgm = 2131034112;
		public static final int exam_option_haad = 2131034113;
		/**
		 * intro_1920x1080 and intro_640x360 get entries 2 and 3 from the static block below. They
		 * are distinct from the Drawable ids intro_still_1920x1080 and intro_still_640x360.
		 */
		public static final int intro_1920x1080;
		public static final int intro_640x360;
		public static final int privacy = 2131034116;
		public static final int service = 2131034117;
		/**
		 * simple_privacy and simple_service (entries 6 and 7) are separate ids from privacy and
		 * service.
		 */
		public static final int simple_privacy = 2131034118;
		public static final int simple_service = 2131034119;

		static {
			// Assigns the two blank Raw fields once, on first use of Raw. Because they are not
			// constants, code that uses them reads them from Raw when it runs, which initializes
			// Raw first if needed.
			intro_1920x1080 = 2131034114;
			intro_640x360 = 2131034115;
		}
	}
}
