package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kr.co.sysavan.android_npk.NpkPacker;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MovieView's path: ServerManager starts the LocalHttpServer over the download folder and plays bundle@movie.mp4. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalHttpServerTest {

    @After
    public void stop() {
        ServerManager.getInstance().stopServer();
    }

    @Test
    public void streamsEntryWholeAndByRangeAnd404ForMissing() throws Exception {
        File dir = Files.createTempDirectory("books").toFile();
        byte[] movie = new byte[40000]; // over NPKInputStream's 16 KiB cache
        for (int i = 0; i < movie.length; i++) movie[i] = (byte) (i * 7);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("s.jpg", new byte[] {1, 2, 3});
        entries.put("movie.mp4", movie);
        NpkPacker.pack(new File(dir, "book01.npk"), entries, 0, 0);

        // the first port is taken: ServerManager moves on to the next
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            CountDownLatch ready = new CountDownLatch(1);
            ServerManager.getInstance().startServer(taken.getLocalPort(), dir.getPath(), ready::countDown);
            assertTrue(ready.await(5, TimeUnit.SECONDS));
            assertNotEquals(taken.getLocalPort(), ServerManager.getInstance().getServer().getPort());
        }

        HttpURLConnection whole = open(ServerManager.getInstance().buildUrl("book01.npk", "movie.mp4"), null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("video/mp4", whole.getContentType());
        assertArrayEquals(movie, whole.getInputStream().readAllBytes());

        HttpURLConnection part = open(ServerManager.getInstance().buildUrl("book01.npk", "movie.mp4"), "bytes=20000-20099");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 20000-20099/40000", part.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(movie, 20000, 20100), part.getInputStream().readAllBytes());

        assertEquals(404, open(ServerManager.getInstance().buildUrl("book01.npk", "song.mp4"), null).getResponseCode());
        assertEquals(404, open(ServerManager.getInstance().buildUrl("book09.npk", "movie.mp4"), null).getResponseCode());
    }

    private static HttpURLConnection open(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        return c;
    }
}
