package kr.co.sysavan.sspatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadTask.DownloadResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatchTest {
	PatchServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = PatchServer.startForApp();
		app = RuntimeEnvironment.getApplication();
		AppConfig.userId = "user/1";
		PatchSettings.getInstance().init(app);
		PatchSettings.getInstance().setUserId(AppConfig.userId);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty(ServerConfig.SERVER_PROPERTY);
	}

	/** Runs the main looper until cond holds (background work posts back to it). */
	static void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void patchFetchesJsonDownloadsQueuedFilesAndCompletes() throws Exception {
		final List<String> json = new ArrayList<>();
		final int[] complete = { 0 }, firstTime = { 0 };
		ServerConfig c = ServerConfig.getInstance();
		c.init(app);
		c.setAppInfo("title", "pkg");
		c.setEnabled(true);
		c.setAutoUpdate(true);
		c.setOnJsonListener((text, display, downloader) -> {
			json.add(text);
			try {
				JSONArray songs = new JSONObject(text).getJSONArray("song_list");
				for (int i = 0; i < songs.length(); i++) {
					JSONObject img = songs.getJSONObject(i).getJSONObject("book_img");
					downloader.addElement(img.getString("url"), img.getString("checksum"), "img" + i + ".png", true);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return true;
		});
		c.setOnPatchCompleteListener(() -> complete[0]++);
		c.setOnFirstTimeListener(() -> firstTime[0]++);

		c.start();
		waitFor(() -> complete[0] == 1);
		JSONObject song = new JSONObject(json.get(0)).getJSONArray("song_list").getJSONObject(1).getJSONObject("book_img");
		PatchSettings ps = PatchSettings.getInstance();
		assertEquals(song.getString("checksum"), ps.getChecksum("user/1", "img1.png"));
		assertEquals(song.getLong("size"), ps.getFileSize("user/1", "img1.png"));
		assertEquals(json.get(0), c.getLatest().json);

		// a second run is not the first time any more
		c.start();
		waitFor(() -> complete[0] == 2);
		assertEquals(1, firstTime[0]);
		assertEquals(2, json.size());
	}

	@Test
	public void badChecksumIsCaughtAndTheFileDropped() {
		String url = "http://patch.example/files/ko/store/1001.png";
		String sum = PatchSettings.md5(new File(PatchServer.DEFAULT_DATA, "files/ko/store/1001.png"));
		ServerConfig c = ServerConfig.getInstance();
		assertFalse(c.download(url, "0123456789abcdef0123456789abcdef", "store.png", true));
		assertFalse(PatchSettings.getInstance().hasFile("user/1", "store.png"));
		assertTrue(c.download(url, sum.toUpperCase(), "store.png", true));
		assertEquals(sum, PatchSettings.getInstance().getChecksum("user/1", "store.png"));
	}

	@Test
	public void downloadResumesAfterTheBytesOnDisk() throws Exception {
		File src = new File(PatchServer.DEFAULT_DATA, "files/ko/banner/buy.png");
		byte[] all = java.nio.file.Files.readAllBytes(src.toPath());
		String path = PatchSettings.getInstance().getFilePath("user/1", "buy.png");
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			f.write(all, 0, 100);
		}
		final long[] firstTotal = { -1 };
		final kr.co.sysavan.peppapig1.ko_base.download.DownloadTask task = new kr.co.sysavan.peppapig1.ko_base.download.DownloadTask(
				"k", server.getBaseUrl() + "/files/ko/banner/buy.png", "buy.png");
		task.setListener((t, key, state, done, total) -> {
			if (firstTotal[0] < 0) firstTotal[0] = total;
		});
		task.executeOnExecutor(ThreadPool.getExecutor());
		waitFor(() -> task.getStatus() == BackgroundTask.Status.FINISHED);
		assertEquals(DownloadResult.Ok, task.getResult());
		assertEquals(all.length, firstTotal[0]);
		assertEquals(PatchSettings.md5(src), PatchSettings.getInstance().getChecksum("user/1", "buy.png"));
	}

	@Test
	public void analyticsHoldsEventsUntilStartThenPostsThem() throws Exception {
		// a fresh instance: other tests' screens start the shared one
		org.robolectric.util.ReflectionHelpers.setStaticField(Analytics.class, "instance", null);
		Analytics a = Analytics.getInstance();
		a.setServerUrl("http://analytics.example/q.php");
		a.init(app, "title", "pkg");
		a.logEvent("more_apps");
		Thread.sleep(200);
		assertEquals(0, server.logs.size());
		a.start();
		waitFor(() -> server.logs.size() == 1);
		JSONObject log = new JSONObject(server.logs.get(0));
		assertEquals("more_apps", log.getJSONObject("log").getString("event"));
		assertEquals(DeviceIdProvider.getDeviceId(app), log.getString("user"));
	}
}
