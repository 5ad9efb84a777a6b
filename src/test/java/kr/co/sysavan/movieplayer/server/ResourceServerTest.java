package kr.co.sysavan.movieplayer.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import kr.co.sysavan.android_npk.NpkPacker;
import kr.co.sysavan.peppapig1.ko_base.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each kind of MovieSource is served from the URL the ResourceServer builds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceServerTest {

    @After
    public void stop() {
        ResourceServer.getInstance().stop();
    }

    @Test
    public void servesEachKindOfSource() throws Exception {
        File dir = Files.createTempDirectory("rs").toFile();
        byte[] movie = new byte[3000];
        Arrays.fill(movie, (byte) 0x5a);
        File plain = new File(dir, "movie.mp4");
        Files.write(plain.toPath(), movie);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("movie.mp4", movie);
        NpkPacker.pack(new File(dir, "book.npk"), entries, 0, 0);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        entries.put("s.png", png.toByteArray());
        NpkPacker.pack(new File(dir, "ss.npk"), entries, 0, 0);

        CountDownLatch ready = new CountDownLatch(1);
        ResourceServer server = ResourceServer.getInstance();
        server.start(RuntimeEnvironment.getApplication(), ResourceServer.port, ready::countDown);
        assertTrue(ready.await(5, TimeUnit.SECONDS));
        assertTrue(server.isRunning() && server.isReady());

        byte[] raw = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.intro_640x360).readAllBytes();
        assertArrayEquals(raw, get(ResourceServer.resourceUrl(R.raw.intro_640x360), null, 200));
        assertArrayEquals(movie, get(ResourceServer.fileUrl(plain.getPath()), null, 200));
        assertArrayEquals(movie, get(ResourceServer.npkFileUrl(new File(dir, "book.npk").getPath(), "movie.mp4"), null, 200));
        assertArrayEquals(Arrays.copyOfRange(movie, 2990, 3000),
                get(ResourceServer.npkFileUrl(new File(dir, "book.npk").getPath(), "movie.mp4"), "bytes=2990-", 206));
        assertArrayEquals(movie, get(ResourceServer.encryptedFileUrl(new File(dir, "ss.npk").getPath(), "movie.mp4", 2, 3, 10, 8), null, 200));
        byte[] crop = get(ResourceServer.encryptedFileUrl(new File(dir, "ss.npk").getPath(), "s.png", 2, 3, 10, 8), null, 200);
        Bitmap cropped = BitmapFactory.decodeByteArray(crop, 0, crop.length);
        assertEquals(10, cropped.getWidth());
        assertEquals(8, cropped.getHeight());
        get(ResourceServer.assetUrl("none.mp4"), null, 404);
        get(ResourceServer.npkFileUrl(new File(dir, "book.npk").getPath(), "song.mp4"), null, 404);

        server.stop();
        assertTrue(!server.isRunning() && !server.isReady());
    }

    private static byte[] get(String path, String range, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ResourceServer.getInstance().getBaseUrl() + path).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        assertEquals(status, c.getResponseCode());
        return status < 400 ? c.getInputStream().readAllBytes() : null;
    }
}
