/*
 * Robolectric tests of the patch downloads against a local PatchServer. setUp starts the server,
 * then sets the user id "user/1" in AppConfig and in PatchSettings, whose file paths and checksums
 * are keyed by it. One test checks that a download with a wrong MD5 is refused and leaves no file,
 * while the right MD5, even in upper case, is accepted. The other writes the first 100 bytes of a
 * file and checks that DownloadTask completes it to the exact source.
 */
package kr.co.sysavan.sspatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;

import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadTask.DownloadResult;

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
		// The id contains a slash, and the paths built from it must still work.
		AppConfig.userId = "user/1";
		PatchSettings.getInstance().init(app);
		PatchSettings.getInstance().setUserId(AppConfig.userId);
	}

	@After
	public void tearDown() {
		server.stop();
		// Clears the server property so later tests do not see it.
		System.clearProperty(ServerConfig.SERVER_PROPERTY);
	}

	@Test
	public void badChecksumIsCaughtAndTheFileDropped() {
		String url = "http://patch.example/files/ko/store/1001.png";
		// The expected MD5 comes from the server's own copy of the file.
		String sum = PatchSettings.md5(new File(PatchServer.DEFAULT_DATA, "files/ko/store/1001.png"));
		ServerConfig c = ServerConfig.getInstance();
		// A well-formed but wrong checksum must fail, and no file may be recorded for the user.
		assertFalse(c.download(url, "0123456789abcdef0123456789abcdef", "store.png", true));
		assertFalse(PatchSettings.getInstance().hasFile("user/1", "store.png"));
		// The upper-case checksum is accepted. The stored value then equals md5's own output, not
		// the upper-case string passed in.
		assertTrue(c.download(url, sum.toUpperCase(), "store.png", true));
		assertEquals(sum, PatchSettings.getInstance().getChecksum("user/1", "store.png"));
	}

	@Test
	public void downloadResumesAfterTheBytesOnDisk() throws Exception {
		File src = new File(PatchServer.DEFAULT_DATA, "files/ko/banner/buy.png");
		byte[] all = java.nio.file.Files.readAllBytes(src.toPath());
		// The first 100 bytes are written where the download will land, as a partial earlier
		// download.
		String path = PatchSettings.getInstance().getFilePath("user/1", "buy.png");
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			f.write(all, 0, 100);
		}
		// A one-slot array, so the lambda can write to it. -1 marks "no callback yet".
		final long[] firstTotal = { -1 };
		final kr.co.sysavan.peppapig1.ko_base.download.DownloadTask task = new kr.co.sysavan.peppapig1.ko_base.download.DownloadTask(
				"k", server.getBaseUrl() + "/files/ko/banner/buy.png", "buy.png");
		task.setListener((t, key, state, done, total) -> {
			// Keeps only the total from the first progress callback.
			if (firstTotal[0] < 0) firstTotal[0] = total;
		});
		task.executeOnExecutor(ThreadPool.getExecutor());
		// the task posts its end to the main looper
		for (long end = System.currentTimeMillis() + 10000; task.getStatus() != BackgroundTask.Status.FINISHED; Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(DownloadResult.Ok, task.getResult());
		// Even when resuming after 100 bytes, the total reported is the whole file's length.
		assertEquals(all.length, firstTotal[0]);
		// A matching MD5 shows the resumed bytes were appended after the 100 on disk, with nothing
		// repeated or lost.
		assertEquals(PatchSettings.md5(src), PatchSettings.getInstance().getChecksum("user/1", "buy.png"));
	}
}
