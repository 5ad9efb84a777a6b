/*
 * Holds fixed int resource ids, grouped by kind, that the about screen uses in place of generated
 * references. AboutParentActivity passes them to setContentView, findViewById, setImageResource
 * and getString. Since they are literals, each must equal the id the packaged resources actually
 * carry. A stale value can make findViewById return null, which breaks the unchecked casts in
 * AboutParentActivity.
 */
package kr.co.sysavan.sspabout;

/**
 * Final, with only nested static holders, so it serves as a namespace rather than something to
 * instantiate.
 */
public final class AboutResources {
	
	/**
	 * String resource ids, read through getString.
	 */
	public static final class Strings {
	    public static final int sspatcher_check_update = 2131099693;
	    public static final int sspatcher_dlg_cancel = 2131099694;
	    public static final int sspatcher_dlg_confirm = 2131099695;
	    public static final int sspatcher_dlg_exit = 2131099696;
	    public static final int sspatcher_dlg_retry = 2131099697;
	    public static final int sspatcher_dlg_update = 2131099698;
	    public static final int sspatcher_fatal_dlg_title = 2131099699;
	    public static final int sspatcher_fatal_failed_to_connect_to_server = 2131099700;
	    public static final int sspatcher_network_airplane = 2131099701;
	    public static final int sspatcher_network_file_invalid = 2131099702;
	    public static final int sspatcher_network_file_not_downloaded = 2131099703;
	    public static final int sspatcher_network_not_available = 2131099704;
	    public static final int sspatcher_network_timeout = 2131099705;
	    public static final int sspatcher_notice_dlg_title = 2131099706;
	    public static final int sspatcher_patcher_updating_now = 2131099707;
	    /**
	     * Text of the toast AboutParentActivity shows when isNetworkAvailable reports no
	     * connection.
	     */
	    public static final int connection_failed = 2131099709;
	}
	
    /**
     * Layout resource ids for setContentView.
     */
    public static final class Layouts {
        public static final int about = 2130903040;
        public static final int about_bottom = 2130903041;
        public static final int about_bottom_port = 2130903042;
        /**
         * Inflated by AboutParentActivity.onCreate; it must contain every view that class looks up
         * through Ids.
         */
        public static final int about_parent = 2130903043;
    }
	
    /**
     * View ids for findViewById; each one used by AboutParentActivity must exist in the
     * about_parent layout.
     */
    public static final class Ids {
        public static final int about_bottom_layout = 2131492877;
        /**
         * Used twice: as the image target for about_btn_close_new and as the click target that
         * finishes the activity.
         */
        public static final int about_btn_back = 2131492875;
        public static final int about_btn_notice = 2131492882;
        public static final int about_btn_smartbooks = 2131492881;
        public static final int about_btn_ssbooks = 2131492884;
        public static final int about_btn_staff = 2131492883;
        public static final int about_inc_bottom_layout = 2131492879;
        public static final int about_inc_bottom_layout_port = 2131492878;
        public static final int about_root_layout = 2131492873;
        /**
         * ImageView receiving the per-page title drawable from setTitleImage or
         * setTitleImageForLanguage.
         */
        public static final int about_title = 2131492876;
        public static final int about_title_bar = 2131492885;
        public static final int about_top_layout = 2131492874;
        /**
         * WebView that AboutParentActivity configures, loads, pauses, resumes and destroys.
         */
        public static final int about_web = 2131492880;
    }
    
    /**
     * Drawable ids handed to ImageView.setImageResource.
     */
    public static final class Drawables {
        public static final int about_bottom_bar = 2130837504;
        public static final int about_bottom_bar_port = 2130837505;
        public static final int about_btn_back = 2130837506;
        public static final int about_btn_back_normal = 2130837507;
        public static final int about_btn_close = 2130837508;
        /**
         * Back-button image applied only in the "new" launch mode.
         */
        public static final int about_btn_close_new = 2130837509;
        public static final int about_btn_faq_normal = 2130837510;
        public static final int about_btn_faq_port_normal = 2130837511;
        public static final int about_btn_faq_port_press = 2130837512;
        public static final int about_btn_faq_press = 2130837513;
        public static final int about_btn_notice = 2130837514;
        public static final int about_btn_notice_normal = 2130837515;
        public static final int about_btn_notice_port = 2130837516;
        public static final int about_btn_notice_port_normal = 2130837517;
        public static final int about_btn_notice_port_press = 2130837518;
        public static final int about_btn_notice_press = 2130837519;
        public static final int about_btn_recommend = 2130837520;
        public static final int about_btn_recommend_normal = 2130837521;
        public static final int about_btn_recommend_port = 2130837522;
        public static final int about_btn_recommend_port_normal = 2130837523;
        public static final int about_btn_recommend_port_press = 2130837524;
        public static final int about_btn_recommend_press = 2130837525;
        public static final int about_btn_smartbooks = 2130837526;
        public static final int about_btn_smartbooks_normal = 2130837527;
        public static final int about_btn_smartbooks_port = 2130837528;
        public static final int about_btn_smartbooks_port_normal = 2130837529;
        public static final int about_btn_smartbooks_port_press = 2130837530;
        public static final int about_btn_smartbooks_press = 2130837531;
        public static final int about_btn_ssbooks = 2130837532;
        public static final int about_btn_ssbooks_normal = 2130837533;
        public static final int about_btn_ssbooks_port = 2130837534;
        public static final int about_btn_ssbooks_port_normal = 2130837535;
        public static final int about_btn_ssbooks_port_press = 2130837536;
        public static final int about_btn_ssbooks_press = 2130837537;
        public static final int about_btn_staff = 2130837538;
        public static final int about_btn_staff_normal = 2130837539;
        public static final int about_btn_staff_port = 2130837540;
        public static final int about_btn_staff_port_normal = 2130837541;
        public static final int about_btn_staff_port_press = 2130837542;
        public static final int about_btn_staff_press = 2130837543;
        public static final int about_title_bar = 2130837544;
        /**
         * Title-bar image applied only in the "new" launch mode.
         */
        public static final int about_title_bar_new = 2130837545;
        /**
         * Chosen by setTitleImage for the HELP page.
         */
        public static final int about_title_help = 2130837546;
        public static final int about_title_notice = 2130837547;
        /**
         * Language pairs: the _ko variants serve the exact language "ko", and the _en variants
         * serve every other language.
         */
        public static final int about_title_notice_en = 2130837548;
        public static final int about_title_notice_ko = 2130837549;
        public static final int about_title_privacy_en = 2130837550;
        public static final int about_title_privacy_ko = 2130837551;
        public static final int about_title_recommend = 2130837552;
        public static final int about_title_smartbooks = 2130837553;
        public static final int about_title_ssbooks = 2130837554;
        public static final int about_title_staff = 2130837555;
        public static final int about_title_terms_en = 2130837556;
        public static final int about_title_terms_ko = 2130837557;
        /**
         * Chosen by setTitleImage for TO_PARENT, the default pageType.
         */
        public static final int about_title_to_parent = 2130837558;
    }
    
    /**
     * Boolean resource ids, kept beside the others so all lookups share one table.
     */
    public static final class Bools {
        public static final int sspatcher_ssipdp_use_check_signature = 2131230720;
        public static final int sspatcher_ssudid_use_external_force = 2131230721;
        public static final int sspatcher_ssudid_use_external_under_android_m = 2131230722;
    }
}
