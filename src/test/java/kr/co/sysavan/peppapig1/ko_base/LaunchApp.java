/*
 * Walks the app's start path screen by screen with native rendering. A local patch server and an
 * account server are started once for the class, and then the launcher intent is started. The
 * looper runs until the activity starts another one, the screen is saved as a PNG, and the started
 * intent becomes the next screen. The walk stops after eight screens, or when an activity starts
 * nothing within its time.
 */
package kr.co.sysavan.peppapig1.ko_base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import kr.co.sysavan.api.AccountServer;
import kr.co.sysavan.api.ApiSettings;
import kr.co.sysavan.sspatcher.PatchServer;

/**
 * Start command (not a test): starts the stand-in servers, the manifest's launcher activity and
 * each activity the app starts after it, and writes a PNG of every screen to target/ (or -DbuildDir).
 * mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class LaunchApp {
	static PatchServer patch;
	static AccountServer account;

	@BeforeClass
	public static void startServers() throws Exception {
		patch = PatchServer.startForApp();
		account = new AccountServer();
		// The API base URL is pointed at the local account server before any activity starts.
		System.setProperty(ApiSettings.BASE_URL_PROPERTY, account.url());
	}

	@AfterClass
	public static void stopServers() {
		patch.stop();
		account.stop();
	}

	@Test
	public void launch() throws Exception {
		// the device has its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// At most eight screens; a null from getNextStartedActivity ends the walk early.
		for (int n = 1; intent != null && n <= 8; n++) {
			Activity activity = start(intent);
			runFor(activity, 6000);
			snap(activity, n);
			System.out.println("LaunchApp: screen " + n + " " + activity.getClass().getSimpleName());
			// Consumes the intent that runFor only peeked at.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/**
	 * Builds the activity named by the intent's component and passes the intent so its extras
	 * arrive. Window focus is delivered after setup.
	 */
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
	}

	/** Runs the main looper forward while the app's worker threads answer; stops early once it starts an activity. */
	static void runFor(Activity activity, long millis) throws InterruptedException {
		// For 6000 ms this is 60 steps of 100 ms looper time, each followed by 20 ms of real sleep
		// for background threads. Once an activity start is seen, the looper gets 500 ms more
		// before the screen is captured.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			if (shadowOf(activity).peekNextStartedActivity() != null) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return;
			}
		}
	}

	/**
	 * Renders the decor view at its laid-out size into an ARGB_8888 bitmap and writes it as
	 * lossless PNG; createBitmap throws if the view has zero width or height. For example, n = 2
	 * on Cover gives target/screen-2-Cover.png, unless -DbuildDir names another directory.
	 */
	static void snap(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(System.getProperty("buildDir", "target"), "screen-" + n + "-" + activity.getClass().getSimpleName() + ".png");
		// Creates the output directory; mkdirs does nothing if it already exists.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
