/*
 * Fixed integer ids that MoreAppsDialog uses for inflate, findViewById and getString in place of
 * generated R references. Each value must match the resource table of the app that packages this
 * code; otherwise lookups return nothing or the wrong resource.
 */
package kr.co.sysavan.storejump;

public final class ResourceIds {
    
    public static final class ViewIds {
        public static final int rl_main = 2131492888;
        public static final int rl_navigate = 2131492934;
        
        public static final int wv_main = 2131492937;
        public static final int iv_back = 2131492935;
        public static final int iv_close = 2131492936;
        public static final int pb_spin = 2131492918;
    }
    
    public static final class LayoutIds {
        public static final int more_apps = 2130903054;
    }
    
    public static final class StringIds {
        public static final int app_jump_message = 2131099708;
        public static final int connection_failed = 2131099709;
    }
    
    public static final class DrawableIds {
        public static final int ssmoreapp_back = 2130837695;
        public static final int ssmoreapp_close = 2130837696;
        public static final int ssmoreapp_top = 2130837697;
        public static final int ssmoreapp_top_moreapp = 2130837698;
    }
}
