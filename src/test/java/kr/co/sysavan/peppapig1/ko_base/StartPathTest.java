/*
 * Covers the launch path and two Mainmenu behaviours. The launch path goes from the launcher to
 * Cover to Mainmenu with the push message carried along. Mainmenu shows an update dialog after a
 * patch that announces a version, and it leaves on a second Back press. serveEditedPatch, also
 * used by AlbumTest, serves a copy of the default patch.json with one text replacement and points
 * the sspatcher.server property at it.
 */
package kr.co.sysavan.peppapig1.ko_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import kr.co.sysavan.sspatcher.PatchServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartPathTest {

	/**
	 * Gives the activity 5 seconds of looper time to start its successor, then takes that intent,
	 * or null if none was started.
	 */
	private static Intent next(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launcherReachesMainmenu() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IntroView.class.getName(), intent.getComponent().getClassName());
		intent.putExtra("push_msg", "hello"); // as a tapped local push opens the launcher

		Intent cover = next(Robolectric.buildActivity(IntroView.class, intent).setup().get());
		assertEquals(Cover.class.getName(), cover.getComponent().getClassName());
		Intent main = next(Robolectric.buildActivity(Cover.class, cover).setup().get());
		assertEquals(Mainmenu.class.getName(), main.getComponent().getClassName());
		assertEquals("hello", main.getStringExtra("push_msg"));
	}

	/** Starts a patch server whose patch.json is the stand-in's with from replaced by to, and points the app at it. */
	static PatchServer serveEditedPatch(String from, String to) throws Exception {
		// String.replace swaps every occurrence. If from is not found, the file is served
		// unchanged, so a mistyped pattern silently changes nothing.
		File dir = Files.createTempDirectory("patch").toFile();
		String json = new String(Files.readAllBytes(new File(PatchServer.DEFAULT_DATA, "patch.json").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(dir, "patch.json").toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
		PatchServer server = new PatchServer(dir).start(0);
		System.setProperty("sspatcher.server", server.getBaseUrl());
		return server;
	}

	/** Runs Mainmenu's patch against a server whose update version is given; returns the first dialog's text. */
	private static String dialogAfterPatch(String version) throws Exception {
		// Only the update entry changes: version 0 with an empty message becomes the given version
		// with the text "new version".
		PatchServer server = serveEditedPatch("\"update\": {\"version\": 0, \"message\": \"\"",
				"\"update\": {\"version\": " + version + ", \"message\": \"new version\"");
		try {
			// Clears the started flag so this Mainmenu runs the patch again, and empties
			// moreAppsPkgname so that its refill marks the end of the patch.
			AppConfig.patchStarted = false;
			Settings.moviePlayable = true;
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			AppConfig.moreAppsPkgname = "";
			Robolectric.buildActivity(Mainmenu.class).setup().windowFocusChanged(true);
			// loadLocalizedStrings is the patch's last step
			for (int i = 0; i < 200 && AppConfig.moreAppsPkgname.isEmpty(); i++) {
				// At most 200 rounds of 100 ms looper time plus 20 ms of real sleep each.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			assertFalse(AppConfig.moreAppsPkgname.isEmpty());
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Reads the message view of the newest dialog; null means no dialog was shown since
			// the last reset.
			return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		} finally {
			// Runs even when an assertion fails, so the next call does not find this server or its
			// address still set.
			server.stop();
			System.clearProperty("sspatcher.server");
		}
	}

	@Test
	public void updateDialogOnlyForNewerServerVersion() throws Exception {
		assertEquals("new version", dialogAfterPatch("1.1"));
		// Without the reset, the second call would still find the first call's dialog.
		ShadowAlertDialog.reset();
		assertEquals(null, dialogAfterPatch("1.0"));
	}

	/**
	 * After more than 3 seconds, a press counts as a first press again. A second press within the
	 * window finishes the activity.
	 */
	@Test
	public void secondBackWithinThreeSecondsLeaves() {
		Mainmenu menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// 3100 ms is just past the three-second window opened by the first press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(menu.isFinishing());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(menu.isFinishing());
	}
}
