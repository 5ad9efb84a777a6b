/*
 * Collects push settings for one provider before registration. A static create method fixes the
 * provider and app key and runs the private constructor, which looks up the app's launcher
 * activity name. The caller then adjusts the public fields or the chaining setters, and apply
 * later copies seven of the fields into PushPrefs. The provider keys, sender id and
 * showNotification are not written by apply and stay only on this object.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kr.co.sysavan.sspatcher.Logger;

public class PushBuilder {

	public final PushPrefs.PushProvider provider;
	public final String appKey;

	public String activityClassName = "";
	public String channel = "";
	public int badgeCount = 0;
	public int largeIconResId = 0;
	/**
	 * Opaque grey in ARGB, but both GCM factories overwrite it with their argument, so createGcm
	 * ends with 0.
	 */
	public int iconColor = 0xFF9E9E9E;
	public boolean wakeOn = false;
	public boolean testMode = false;
	public boolean showNotification = true;

	public String senderId = "__default__sender__id__";

	public String baiduApiKey = null;

	public String xiaomiAppId = null;
	public String xiaomiAppKey = null;

	/**
	 * Application context, so the builder keeps no activity reference; package-private so other
	 * code in this package can use it.
	 */
	final Context appContext;

	private PushBuilder(Context context, String appKey, PushPrefs.PushProvider provider) {
		this.appContext = context.getApplicationContext();
		this.appKey = appKey;
		this.provider = provider;

		PackageManager pm = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher activity; the
		// try block below then logs it and keeps the name "".
		Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		try
		{
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setAction(Intent.ACTION_MAIN);
			// If getComponent() returns null, the same catch absorbs it, and activityClassName
			// stays "".
			activityClassName = launchIntent.getComponent().getClassName();
		}
		catch(Exception e)
		{
			Logger.error(PushPrefs.TAG, "", e);
		}
	}

	public static PushBuilder createGcm(Context context, String appKey) {
		// Passing 0 for both leaves the large icon unset and replaces the grey default color with
		// 0.
		return createGcmWithIcons(context, appKey, 0, 0);
	}

	public static PushBuilder createGcmWithIcons(Context context, String appKey, int largeIconResId, int iconColor) {
		PushBuilder pb = new PushBuilder(context, appKey, PushPrefs.PushProvider.GoogleGCM);
		pb.largeIconResId = largeIconResId;
		pb.iconColor = iconColor;
		return pb;
	}

	public static PushBuilder createBaidu(Context context, String appKey, String apiKey) {
		PushBuilder pb = new PushBuilder(context, appKey, PushPrefs.PushProvider.Baidu);
		pb.baiduApiKey = apiKey;
		return pb;
	}

	/**
	 * appKey is this library's key; xiaomiAppId and xiaomiAppKey are the Xiaomi ones.
	 */
	public static PushBuilder createXiaomi(Context context, String appKey, String xiaomiAppId, String xiaomiAppKey) {
		PushBuilder pb = new PushBuilder(context, appKey, PushPrefs.PushProvider.XiaomiMiPush);
		pb.xiaomiAppId = xiaomiAppId;
		pb.xiaomiAppKey = xiaomiAppKey;
		return pb;
	}

	public static PushBuilder createAmazon(Context context, String appKey) {
		return new PushBuilder(context, appKey, PushPrefs.PushProvider.AmazonADM);
	}

	public static PushBuilder createNone(Context context, String appKey) {
		return new PushBuilder(context, appKey, PushPrefs.PushProvider.None);
	}

	/**
	 * Setters return this so calls chain, for example createGcm(ctx, key).setIcons(id,
	 * color).setTestMode(true).
	 */
	public PushBuilder setIcons(int largeIconResId, int iconColor) {
		this.largeIconResId = largeIconResId;
		this.iconColor = iconColor;
		return this;
	}

	public PushBuilder setTestMode(boolean testmode) {
		this.testMode = testmode;
		return this;
	}

	public PushBuilder setShowNotification(boolean show) {
		this.showNotification = show;
		return this;
	}

	/**
	 * Copies the current field values once, so changes made to the builder afterwards reach
	 * PushPrefs only if apply runs again.
	 */
	void apply(Context context) {
		PushPrefs.setActivityClassName(context, activityClassName);
		PushPrefs.setChannel(context, channel);
		PushPrefs.setBadgeCount(context, badgeCount);
		PushPrefs.setLargeIconResId(context, largeIconResId);
		PushPrefs.setIconColor(context, iconColor);
		PushPrefs.setWakeOn(context, wakeOn);
		PushPrefs.setTestMode(context, testMode);

		// A false wakeOn is both stored and then cleared through clearWakeOn, while a true one is
		// only stored.
		if(!wakeOn){
			PushPrefs.clearWakeOn(context);
		}
	}
}
