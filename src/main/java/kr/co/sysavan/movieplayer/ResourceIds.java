/*
 * Integer constants grouped into nested holder classes by the prefix of their names. Because they
 * are static final primitives, the compiler copies their values into any class that reads them, so
 * those classes must be recompiled when a value here changes.
 */
package kr.co.sysavan.movieplayer;

public final class ResourceIds {
    /**
     * Values are written as literals rather than read from another class, so they stay as shown
     * even if numbering elsewhere changes.
     */
    public static final class SspatcherIds {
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
    }
    
    /**
     * A single constant in its own holder class.
     */
    public static final class MoviePlayerTestIds {
        public static final int ssmovieplayer_test = 2130903059;
    }
    
    /**
     * These constants keep the same ssmovieplayer prefix; their values are not in declaration
     * order.
     */
    public static final class MoviePlayerIds {
        public static final int ssmovieplayer_btn_next = 2131492969;
        public static final int ssmovieplayer_btn_pause = 2131492967;
        public static final int ssmovieplayer_btn_play = 2131492966;
        public static final int ssmovieplayer_btn_prev = 2131492968;
        public static final int ssmovieplayer_seekbar = 2131492965;
        public static final int ssmovieplayer_sv_holder = 2131492964;
    }
    
    /**
     * A single constant in its own holder class.
     */
    public static final class TestLauncherIds {
        public static final int ssmovieplayer_test_launcher = 2130837699;
    }
    
    /**
     * Three constants with consecutive values.
     */
    public static final class SspatcherFlagIds {
        public static final int sspatcher_ssipdp_use_check_signature = 2131230720;
        public static final int sspatcher_ssudid_use_external_force = 2131230721;
        public static final int sspatcher_ssudid_use_external_under_android_m = 2131230722;
    }
}
