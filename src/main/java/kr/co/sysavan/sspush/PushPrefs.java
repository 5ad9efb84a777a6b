/*
 * Reads and writes push settings in the private preferences file "sspush_prefs", one key per
 * setting. Each setter saves with apply, which returns before the write reaches disk. init records
 * the builder's notification flag and registers a listener only when the provider is None. Each
 * getter supplies a default when its key was never stored; SSLocalPush's alarm receiver reads
 * these values when it builds a notification.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings, kept in SharedPreferences.
 */
public class PushPrefs {
	public static final String TAG = "sspush";

	public enum PushProvider {GoogleGCM, Baidu, XiaomiMiPush, AmazonADM, None}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sspush_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Stores the builder's settings and registers its provider. Only the None provider has a
	 * listener here: the remote push services are not part of this build.
	 */
	public static void init(PushBuilder pb) {
		Context context = pb.appContext;
		// Runs before the show_notification flag is stored; what apply changes is up to
		// PushBuilder.
		pb.apply(context);
		prefs(context).edit().putBoolean("show_notification", pb.showNotification).apply();
		if (pb.provider == PushProvider.None) {
			new NoOpPushListener().register(context, pb);
		}
	}

	public static void setActivityClassName(Context context, String name) {
		prefs(context).edit().putString("activity_class_name", name).apply();
	}

	public static String getActivityClassName(Context context) {
		// The empty default is passed unchanged to setClassName when a local push builds its tap
		// intent.
		return prefs(context).getString("activity_class_name", "");
	}

	public static void setChannel(Context context, String channel) {
		prefs(context).edit().putString("channel", channel).apply();
	}

	public static void setBadgeCount(Context context, int count) {
		prefs(context).edit().putInt("badge_count", count).apply();
	}

	public static void setLargeIconResId(Context context, int resId) {
		prefs(context).edit().putInt("large_icon_resid", resId).apply();
	}

	public static int getLargeIconResId(Context context) {
		// 0 is returned when unset; the alarm receiver passes the value straight to decodeResource
		// for the large icon.
		return prefs(context).getInt("large_icon_resid", 0);
	}

	public static int getSmallIconResId(Context context) {
		// Reads the same file as the other getters; 0 makes the alarm receiver fall back to the
		// app's launcher icon.
		return prefs(context).getInt("small_icon_resid", 0);
	}

	/** The builder's iconColor tints the small icon. */
	public static void setIconColor(Context context, int color) {
		prefs(context).edit().putInt("icon_color", color).apply();
	}

	public static int getSmallIconColor(Context context) {
		// Same key as setIconColor; when it was never set, an opaque grey is returned.
		return prefs(context).getInt("icon_color", 0xFF9E9E9E);
	}

	public static void setWakeOn(Context context, boolean wakeOn) {
		prefs(context).edit().putBoolean("wake_on", wakeOn).apply();
	}

	public static void clearWakeOn(Context context) {
		// Removing the key differs from storing false: later reads get whatever default they pass.
		prefs(context).edit().remove("wake_on").apply();
	}

	public static void setTestMode(Context context, boolean testMode) {
		prefs(context).edit().putBoolean("test_mode", testMode).apply();
	}

	public static void setToken(Context context, String token) {
		prefs(context).edit().putString("token", token).apply();
	}

	/** An empty title makes the notification use the app label. */
	public static String getTitle(Context context) {
		return prefs(context).getString("title", "");
	}

	public static boolean isShowNotification(Context context) {
		// Defaults to true, so notifications are shown until init stores the builder's flag.
		return prefs(context).getBoolean("show_notification", true);
	}
}
