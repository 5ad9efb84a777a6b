/*
 * Application class that sets the static AppConfig values for the Korean Google store build in
 * onCreate and then calls initialize. initialize configures shared singletons in a fixed order:
 * the image cache, in-app purchase and push, the patch, download and data managers, analytics, and
 * the server config. initialize reads the AppConfig fields, so they must be assigned before it
 * runs. terminate releases the in-app purchase manager when the application ends.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import kr.co.sysavan.valdalin.ImageManager;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadManager;
import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.ServerConfig;
import kr.co.sysavan.sspush.PushBuilder;
import kr.co.sysavan.sspush.PushPrefs;

public class BaseApplication extends Application {
	
	public static void initialize(final Application app) {
		// initialize refuses to run until a play mode is set, which is why onCreate assigns
		// SongMode before calling it.
		if( AppConfig.playMode == AppConfig.PlayMode.NotDefine)
			throw new IllegalStateException("AppMode must be defined.");
		
		Settings.debugEnabled = Analytics.isDebuggable(app);

		AppUtils.attachContext(app);
		
		try {
			PackageInfo pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			// versionName must parse as a double. A name such as "1.2.3" throws here, and any
			// exception in this block is rethrown as an IllegalStateException with no message,
			// which stops startup.
			AppConfig.appVersion = Double.parseDouble(pInfo.versionName);
			
			ApplicationInfo info = app.getApplicationInfo();
			AppConfig.appName = info.loadLabel(app.getPackageManager()).toString();
			Log.i(AppConfig.storageDirName, "Application Name="+AppConfig.appName +" Version="+AppConfig.appVersion);
		} catch (Exception e) {
			throw new IllegalStateException();
		}
		
		// Logger output is switched on only when logEnabled has been set.
		if(AppConfig.logEnabled) {
			Logger.enabled = true;
			Logger.info("BaseApplication", "initializeCommon");
		}
		
			// 이미지 관리자
		ImageManager.getInstance().recycleAll();
		
		{
			// These settings are assigned before IapManager.init is called with the configured
			// store grade.
			IapManager.settings.useTestServer = false;
			IapManager.settings.appId =  AppConfig.packageName;
			IapManager.settings.storeAppId =  AppConfig.packageName;
			IapManager.settings.trialMode = true;
			IapManager.settings.publicKey = AppConfig.publicKey;
			IapManager.init( app, AppConfig.ssiapGrade);
			
			PushBuilder pushBuilder = PushBuilder.createNone(app, AppConfig.appTitle);
			pushBuilder.showNotification = true;
			PushPrefs.init(pushBuilder);
		}
	
		AppUtils.initialize(app);

		PatchSettings.getInstance().init(app);
		PatchSettings.getInstance().setUserId(AppConfig.userId);
		DownloadManager.getInstance().setApplication(app);
		DataManager.getInstance().setApplication(app);
		
		
		
		{
			Analytics analytics = Analytics.getInstance();
			analytics.setServerUrl("http://analytics.example/q.php");
			analytics.init(app, AppConfig.appTitle,  AppConfig.packageName);
		}
		{
			ServerConfig serverConfig = ServerConfig.getInstance();
			serverConfig.init(app);
			serverConfig.setAppInfo(AppConfig.appTitle, AppConfig.packageName);
			serverConfig.setEnabled(true);
		}
		
	}
	
	public static void terminate(Application app) {
		IapManager.release();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// All of these assignments must happen before the initialize(this) call at the end of this
		// method.
		AppConfig.playMode = AppConfig.PlayMode.SongMode;
		AppConfig.language = "ko";
		AppConfig.logEnabled = true;
		IapManager.settings.debugMode = true;
		AppConfig.testMode = false;
		AppConfig.ssiapGrade = IapManager.StoreType.GoogleStoreV3;
		// Only GoogleStoreV3 fills in the package name, title, user id, market id and app code.
		// Any other store type leaves them unchanged.
		switch (AppConfig.ssiapGrade) {
			case GoogleStoreV3:
				AppConfig.packageName = getPackageName();
				AppConfig.appTitle = "appmaker.example_peppapig1.ko_android_googlemarket";
				AppConfig.userId = "appmaker/peppapig1.ko_android_googlemarket";
				AppConfig.marketId = "appmaker.example_peppapig1.ko_android_googlemarket";
				AppConfig.appCode = "peppapig1.ko";
				break;
			default:
				break;
		}
		AppConfig.storageDirName = "PeppaPig1.ko";
		AppConfig.appScheme = "appmaker://peppapig1.ko";
		AppConfig.showNotice = false;
		AppConfig.showBanner = false;
		
		initialize(this);
	}
	
	@Override
	public void onTerminate() {
		// The in-app purchase manager is released before the superclass handles termination.
		terminate(this);
		super.onTerminate();
	}
}
