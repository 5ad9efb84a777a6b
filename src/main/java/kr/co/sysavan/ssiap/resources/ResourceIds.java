/*
 * Holds fixed integer identifiers, sorted by kind into nested holder classes for strings, a style
 * and booleans, so callers can refer to them by name instead of raw numbers. The holders contain
 * only public static final ints set from literals, so they are compile-time constants inlined into
 * code that reads them; a changed value here reaches callers only once they are recompiled too.
 */
package kr.co.sysavan.ssiap.resources;

public final class ResourceIds {

    /**
     * String identifiers fall under two name prefixes, ssiap_ then sspatcher_; entries are in
     * alphabetical order and each value is one more than the one before, 33 entries from
     * 0x7f06001b to 0x7f06003b.
     */
    public static final class StringIds {

        public static final int ssiap_alert_title_info                  = 0x7f06001b;
        public static final int ssiap_already_purchased                 = 0x7f06001c;
        public static final int ssiap_btn_cancel                        = 0x7f06001d;
        public static final int ssiap_btn_confirm                       = 0x7f06001e;
        public static final int ssiap_btn_no                            = 0x7f06001f;
        public static final int ssiap_btn_yes                           = 0x7f060020;
        public static final int ssiap_canceled_purchase                 = 0x7f060021;
        public static final int ssiap_check_bought_history              = 0x7f060022;
        public static final int ssiap_complete_purchase                 = 0x7f060023;
        public static final int ssiap_confirm_purchase                  = 0x7f060024;
        public static final int ssiap_fail_etc                          = 0x7f060025;
        public static final int ssiap_fail_maintenance                  = 0x7f060026;
        public static final int ssiap_fail_network                      = 0x7f060027;
        public static final int ssiap_fail_restore                      = 0x7f060028;
        public static final int ssiap_popup_title_confirm               = 0x7f060029;
        public static final int ssiap_processing_consume                = 0x7f06002a;
        public static final int ssiap_processing_purchase               = 0x7f06002b;
        public static final int ssiap_succ_restore                      = 0x7f06002c;
        /**
         * The sspatcher_ run continues the numbering unbroken, e.g. sspatcher_check_update is
         * 0x7f06002d, one above ssiap_succ_restore at 0x7f06002c.
         */
        public static final int sspatcher_check_update                  = 0x7f06002d;
        public static final int sspatcher_dlg_cancel                    = 0x7f06002e;
        public static final int sspatcher_dlg_confirm                   = 0x7f06002f;
        public static final int sspatcher_dlg_exit                      = 0x7f060030;
        public static final int sspatcher_dlg_retry                     = 0x7f060031;
        public static final int sspatcher_dlg_update                    = 0x7f060032;
        public static final int sspatcher_fatal_dlg_title               = 0x7f060033;
        public static final int sspatcher_fatal_failed_to_connect_to_server= 0x7f060034;
        public static final int sspatcher_network_airplane              = 0x7f060035;
        public static final int sspatcher_network_file_invalid          = 0x7f060036;
        public static final int sspatcher_network_file_not_downloaded   = 0x7f060037;
        public static final int sspatcher_network_not_available         = 0x7f060038;
        public static final int sspatcher_network_timeout               = 0x7f060039;
        public static final int sspatcher_notice_dlg_title              = 0x7f06003a;
        public static final int sspatcher_patcher_updating_now          = 0x7f06003b;
    }

    /**
     * A single style identifier; its value differs from every string and boolean identifier, so
     * the groups never collide.
     */
    public static final class StyleIds {
        public static final int Theme_Transparent                       = 0x7f070003;
    }

    /**
     * Boolean identifiers count up by one from 0x7f080000; the names read as switches, but these
     * ints are only identifiers, not the flag values themselves.
     */
    public static final class BoolIds {
        public static final int sspatcher_ssipdp_use_check_signature    = 0x7f080000;
        public static final int sspatcher_ssudid_use_external_force     = 0x7f080001;
        public static final int sspatcher_ssudid_use_external_under_android_m= 0x7f080002;
    }

}
