/*
 * Keeps the application and one preferences file in static fields for the whole process. Typed
 * getters and setters work on that file, and the same context serves toasts, a screen scale factor
 * and store links. initialize must run before any preference call, because attachContext sets only
 * the context and leaves prefs null.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.HashSet;

/** App-wide preferences, toasts and store links. */
public class AppUtils {
	/** The file SSSimpleAgree writes "EULA" into (AgreeConfig.prefName as Cover sets it). */
	private static final String PREF_NAME = "bodlebookiap_pref";

	private static Application context;
	private static SharedPreferences prefs;

	public static void attachContext(Application app) {
		context = app;
	}

	public static void initialize(Application app) {
		context = app;
		prefs = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes on the calling thread, so the value is stored when the call returns; every
		// setter here does the same.
		prefs.edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public static float getFloatPref(String key, float defValue) {
		return prefs.getFloat(key, defValue);
	}

	public static void putFloatPref(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}

	public static void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		showToast(context.getString(resId));
	}

	/** A design pixel (640 high) in screen pixels. */
	public static float scale(float pixels) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Scales by the shorter screen side against 640. For 1080x1920, scale(150) = 150 * 1080 /
		// 640 = 253.125 in either orientation.
		return pixels * Math.min(metrics.widthPixels, metrics.heightPixels) / 640f;
	}

	public static HashSet<String> getInstalledPackages(Context context) {
		HashSet<String> names = new HashSet<String>();
		// Flags 0 asks only for basic package info. The set holds package names, so each name
		// appears once.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}

	public static class StoreLauncher {
		/** The market page of packageName; storeAppId names the app in the other stores only. */
		public static void launchStore(Context context, String storeAppId, String packageName) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				intent.setData(Uri.parse("http://market.android.com/details?id=" + packageName));
				context.startActivity(intent);
			}
		}
	}

	public static class StoreLink {
		/** The review page is the store page of packageName; store is the caller's store key. */
		public static void openReviewPage(Context context, Object store, String packageName) {
			StoreLauncher.launchStore(context, null, packageName);
		}
	}
}
