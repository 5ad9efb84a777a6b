package kr.co.sysavan.api;

import android.content.Context;

import kr.co.sysavan.sspatcher.NamedExecutor;

/**
 * Settings shared by the API clients: the executors, the stored API versions, and sending.
 */
public class ApiSettings {
    /** System property naming a server that answers in place of PROD_URL/TEST_URL. */
    public static final String BASE_URL_PROPERTY = "api.player.base_url";

    /** true: each realm runs its requests on its own executor; false: all on defaultExecutor. */
    public static boolean useRealmExecutor = false;
    public static NamedExecutor defaultExecutor = new NamedExecutor("sssapi");

    /**
     * setContext must run before getVersion or setVersion, which both dereference this.
     */
    private static Context context = null;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static int getVersion(String name) {
        // Stored as "version_<name>" in sssapi_settings, and 0 when never set. For example,
        // getVersion("store") reads version_store.
        return context.getSharedPreferences("sssapi_settings", Context.MODE_PRIVATE).getInt("version_" + name, 0);
    }

    public static void setVersion(String name, int version) {
        // apply() writes to disk in the background, but the new value is visible to getVersion at
        // once.
        context.getSharedPreferences("sssapi_settings", Context.MODE_PRIVATE).edit().putInt("version_" + name, version).apply();
    }

    /** Returns the task unstarted; params null means GET. */
    public static HttpTask sendRequest(Context context, String url, String params, HttpTask.HttpCallback callback) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base != null) {
            for (String known : new String[]{SsApiPlayer.PROD_URL, SsApiPlayer.TEST_URL}) {
                if (url.startsWith(known)) {
                    url = base + url.substring(known.length());
                }
            }
        }
        return new HttpTask(url, params, callback);
    }
}
