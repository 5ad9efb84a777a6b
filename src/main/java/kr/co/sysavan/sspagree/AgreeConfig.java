/*
 * Keeps process-wide static settings for the agreement screens: init measures the default display
 * and derives width and height scale factors against a design size. SSSimpleAgree reads the public
 * style fields when it binds its views and starts the main activity class once the user agrees.
 * Boolean preferences live in a private SharedPreferences file named by prefName. init must run
 * first, because both preference methods go through the Application it stores.
 */
package kr.co.sysavan.sspagree;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class AgreeConfig {
	private static Application application;
	private static Context context;
	private static float widthScale, heightScale, spareScale;
	private static int screenWidth, screenHeight;
	private static boolean initialized;

	/**
	 * Name of the SharedPreferences file; changing it after values were written makes later reads
	 * look in a different file.
	 */
	public static String prefName = "EULA";
	
	/**
	 * A value of 0 keeps the layout's own resource or color, and sizes are applied only when above
	 * 0.
	 */
	public static int rootBgRes = 0;
	public static int textSize = 0;
	public static int textColor = 0;
	public static int eulaBgColor = 0;
	public static int bottomBgColor = 0;
	public static int buttonTextColor = 0;
	public static int buttonTextSize = 0;
	public static int buttonBgColor = 0;
	public static int imageButtonBgRes = 0;
	
	public static boolean showImageButton = false;
	public static String buttonText = null;

	/**
	 * Activity that SSSimpleAgree starts once the user agrees; set it before either agree button
	 * can be pressed.
	 */
	private static Class<?> mainActivityClass = null;
	
	public static float getWidthScale() {
		return widthScale;
	}

	public static float getHeightScale() {
		return heightScale;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}
	
	public static void setMainActivityClass(Class<?> clz) {
		mainActivityClass = clz;
	}
	
	public static Class<?> getMainActivityClass() {
		return mainActivityClass;
	}

	@SuppressLint("NewApi")
	public static void init(Application application, int designWidth, int designHeight) {

		AgreeConfig.application = application;
		context = AgreeConfig.application.getBaseContext();

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// getSize is used from API 13 on; older versions read the deprecated width and height.
		if (Build.VERSION.SDK_INT > 12) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth(); // deprecated
			screenHeight = display.getHeight(); // deprecated
		}
		
		// Scale is screen pixels per design pixel, e.g. design width 1440 on a 1080-pixel screen
		// gives 1.0 / 1440 * 1080 = 0.75.
		widthScale = 1.0F / designWidth * screenWidth;
		heightScale = 1.0F / designHeight * screenHeight;

		initialized = false;
	}	
	
	/**
	 * commit writes synchronously; a null value throws NullPointerException when unboxed for
	 * putBoolean.
	 */
	public static void putPreference(String key, Boolean value) {
		SharedPreferences.Editor editor = application.getSharedPreferences(prefName,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Boolean getPreference(String key, Boolean defaultValue) {
		SharedPreferences preference = application.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return preference.getBoolean(key, defaultValue);
	}
}
