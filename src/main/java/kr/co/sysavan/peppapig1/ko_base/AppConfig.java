package kr.co.sysavan.peppapig1.ko_base;

import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.sspatcher.ServerConfig;

/**
 * Static app settings and state: BaseApplication.onCreate sets the app's own values, Mainmenu the
 * ones read from the remote config. Not the remote key/value table (store.AppConfig).
 */
public class AppConfig {

	public enum PlayMode { NotDefine, SongMode, PlayAll, General }

	public static PlayMode playMode = PlayMode.NotDefine;
	/**
	 * No default, so this is null until set.
	 */
	public static IapManager.StoreType ssiapGrade;

	// set by BaseApplication
	public static String packageName = "", appTitle = "", userId = "", marketId = "", appCode = "",
			storageDirName = "", appScheme = "", language = "", appName = "";
	public static double appVersion;
	public static boolean logEnabled, testMode, showNotice, showBanner;

	// set by Mainmenu from the remote config or the strings
	public static String bodlebookPackageName = "", bodlebookAppId = "", moreAppsPkgname = "", moreAppsAppid = "",
			otherseasonPkgname = "", otherseasonAppid = "", bodlebookJumpMessage = "", recommendInstallMessage = "", recommendInstallOk = "", bodlebookScheme = "",
			moreAppsInstallMessage = "", moreAppsInstallOk = "", moreAppsScheme = "", bodlebookMainclass = "", otherseasonScheme = "", otherseasonMainclass = "";
	/** Set on the main menu's first focus, so the patch runs once a process. */
	public static boolean patchStarted;

	// not set by the app
	public static String countryCode = "ko";
	/** Key of the app id in the store list's items. */
	public static String bookAppId = "book_app_id";
	public static String storeName = "", publicKey = "";
	/**
	 * Empty rather than null until something assigns it.
	 */
	public static int[] bookIds = {};
	public static boolean developerMode, flagE, skipIntro, debugLogging;

	/** Host of the more-apps and notices pages; -Dsspatcher.server=http://127.0.0.1:PORT points it at this machine. */
	private static String serverUrl = System.getProperty(ServerConfig.SERVER_PROPERTY, "http://analytics.example");
	/**
	 * Both values are built once when the class loads. Setting the property later changes neither
	 * this nor noticesUrl().
	 */
	public static String moreAppsUrlBase = serverUrl + "/moreapps?app=";

	public static String noticesUrl() {
		// Reads appTitle at call time; a title "abc" gives ".../notices?app=abc".
		return serverUrl + "/notices?app=" + appTitle;
	}
}
