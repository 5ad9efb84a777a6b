/*
 * Robolectric tests of movie playback through MoviePlayerHelper and MoviePlayer. The first test
 * packs a movie and a thumbnail into an npk file, has the shadow MediaPlayer fetch the movie over
 * HTTP from ResourceServer, checks range replies, then pauses, saves and reloads to see playback
 * resume near the saved position. The second drives MoviePlayer with test-controlled surface
 * holders to check when it prepares and which surface it shows on. The helper is reached through a
 * reflected private field, and the looper is idled while polling because callbacks are posted to
 * it.
 */
package kr.co.sysavan.movieplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import kr.co.sysavan.android_npk.NpkPacker;
import kr.co.sysavan.android_npk2.NPKHelper;
import kr.co.sysavan.movieplayer.MoviePlayer.PlaybackState;
import kr.co.sysavan.movieplayer.MoviePlayerHelper.MovieSource;
import kr.co.sysavan.movieplayer.server.ResourceServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** A book's movie plays through the helper from the ResourceServer, and resumes where pauseAndSave left it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoviePlayerHelperTest {

    /**
     * Each fetched copy of the movie, in order; concurrent lists so adds made on other threads are
     * seen by the test thread.
     */
    private final List<byte[]> served = new CopyOnWriteArrayList<>();
    /**
     * Thumbnail bytes handed to onThumbnail.
     */
    private final List<byte[]> thumbnails = new CopyOnWriteArrayList<>();
    private MoviePlayerHelper helper;

    @After
    public void release() {
        // Releases the helper after each test that made one.
        if (helper != null) helper.release();
    }

    @Test
    public void playsFromServerAndResumesAfterPauseAndSave() throws Exception {
        // A fresh temporary directory holds the package, so runs do not share files.
        File book = new File(Files.createTempDirectory("mp").toFile(), "book01.npk");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("movie.mp4", "placeholder movie".getBytes());
        entries.put("s.jpg", "placeholder thumbnail".getBytes());
        NpkPacker.pack(book, entries, 0, 0);
        // The source reads the movie and thumbnail from the package by the helper's standard entry
        // names.
        MovieSource source = MovieSource.fromFileWithImage(book, MovieSource.MOVIE_FILE_NAME, MovieSource.IMAGE_FILE_NAME);
        // the host has no decoder: the shadow player is given the movie's URL and reads its bytes
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // The movie's URL is the server's base URL plus the source's full path.
            String url = ResourceServer.getInstance().getBaseUrl() + source.fullPath;
            // Fails the preparation if the player was handed any other data source.
            assertEquals(DataSource.toDataSource(url), ds);
            try (InputStream in = new URL(url).openStream()) {
                served.add(in.readAllBytes());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // 60 s duration and no preparation delay, so the player becomes prepared as soon as it
            // is asked.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });

        helper = new MoviePlayerHelper(RuntimeEnvironment.getApplication());
        helper.setCallback(new CallbackAdapter());
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        helper.setSurfaceView(view);
        // Hands each caller a new live surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface(new SurfaceTexture(0));
            }
        };
        // Tells the view's registered callbacks the surface exists, as the platform would once the
        // view is shown.
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);

        helper.playMovie(source, 0);
        // Polls until the reflected player has a MediaPlayer that is prepared.
        MediaPlayer mp = await(() -> player().getMediaPlayer() != null && player().isPrepared());
        assertArrayEquals("placeholder thumbnail".getBytes(), thumbnails.get(0));
        assertArrayEquals("placeholder movie".getBytes(), served.get(0));
        HttpURLConnection part = (HttpURLConnection) new URL(ResourceServer.getInstance().getBaseUrl() + source.fullPath).openConnection();
        part.setRequestProperty("Range", "bytes=12-");
        assertEquals(206, part.getResponseCode());
        // "placeholder movie" is 17 bytes; from offset 12 the rest is "movie", sent as a 206
        // partial reply.
        assertArrayEquals("movie".getBytes(), part.getInputStream().readAllBytes());
        HttpURLConnection past = (HttpURLConnection) part.getURL().openConnection();
        past.setRequestProperty("Range", "bytes=40000-");
        // Offset 40000 is past the 17-byte file, so the server answers 416.
        assertEquals(416, past.getResponseCode());

        helper.play();
        // Advances the main looper's clock 3 seconds while playing, so the saved position should
        // be at least 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        helper.pauseAndSave();
        // Pausing and saving also stops the server.
        assertTrue(!ResourceServer.getInstance().isRunning());
        Bundle saved = new Bundle();
        helper.saveState(saved);
        int position = saved.getInt(MoviePlayerHelper.KEY_CURRENT_POSITION);
        assertTrue(position >= 3000);

        // Reload must start the server again and prepare from the saved position; the provider
        // then fetches the movie a second time.
        helper.reload();
        mp = await(() -> player().getMediaPlayer() != null && player().isPrepared() && player().getMediaPlayer().isPlaying());
        // The resumed position may differ from the saved one by up to 100 ms.
        assertEquals(position, mp.getCurrentPosition(), 100);
        assertEquals(2, served.size());

        // a package that was closed is opened afresh: the server still serves its movie
        NPKHelper.openPackage(book.getPath(), 0, 0, 0, 0).close();
        try (InputStream in = new URL(ResourceServer.getInstance().getBaseUrl() + source.fullPath).openStream()) {
            assertArrayEquals("placeholder movie".getBytes(), in.readAllBytes());
        }
    }

    /** The player prepares once it has both a source and a live surface, in either order, and follows a remade surface. */
    @Test
    public void preparesWhenSourceAndLiveSurfaceMeetAndShowsOnARemadeSurface() {
        String movie = "/sdcard/movie.mp4", missing = "/sdcard/missing.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setDataSource with this path throws FileNotFoundException in the shadow player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
        MoviePlayer p = new MoviePlayer();

        // a source that can't be opened, then the surface: nothing prepares and nothing throws
        LiveHolder first = new LiveHolder();
        p.setSurfaceView(first.view());
        // The failure is reported as 0 instead of an exception.
        assertEquals(0, p.setDataSource(missing));
        first.create();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(p.isPrepared());

        // the source first, then a view whose surface is already live
        first.destroy();
        p.setDataSource(movie);
        LiveHolder second = new LiveHolder();
        // The surface exists before the view is attached, so no surfaceCreated call will come.
        second.surface = new Surface(new SurfaceTexture(0));
        p.setSurfaceView(second.view());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isPrepared());

        // the app goes to the back and returns: the surface is made again and the player shows on the new one
        second.destroy();
        second.create();
        shadowOf(Looper.getMainLooper()).idle();
        // shown is recorded in setKeepScreenOn, so equality means the player attached its display
        // to the new surface.
        assertSame(second.surface, second.shown);
        p.release();
    }

    /** A view's holder whose surface the test makes and destroys. */
    private static class LiveHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * surface is the one the holder returns now; shown is the surface current when the player
         * last set its display.
         */
        Surface surface, shown;

        @Override
        public Surface getSurface() {
            return surface;
        }

        // MediaPlayer.setDisplay ends by telling its holder whether to keep the screen on
        @Override
        public void setKeepScreenOn(boolean on) {
            shown = surface;
        }

        void create() {
            surface = new Surface(new SurfaceTexture(0));
            // The surface is made before the callbacks run, so they see it as live.
            for (SurfaceHolder.Callback cb : getCallbacks()) cb.surfaceCreated(this);
        }

        void destroy() {
            // Callbacks run while the old surface is still returned, then it is dropped.
            for (SurfaceHolder.Callback cb : getCallbacks()) cb.surfaceDestroyed(this);
            surface = null;
        }

        SurfaceView view() {
            return new SurfaceView(RuntimeEnvironment.getApplication()) {
                @Override
                public SurfaceHolder getHolder() {
                    // Every call returns this holder, so the player registers its callbacks here.
                    return LiveHolder.this;
                }
            };
        }
    }

    private MoviePlayer player() {
        try {
            // The helper's player field is private, so it is read by reflection.
            java.lang.reflect.Field f = MoviePlayerHelper.class.getDeclaredField("player");
            f.setAccessible(true);
            return (MoviePlayer) f.get(helper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private MediaPlayer await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep and a looper run, about 5 seconds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
        return player().getMediaPlayer();
    }

    /**
     * Records thumbnails and ignores every other callback.
     */
    private class CallbackAdapter implements MoviePlayerHelper.MovieHelperCallback {
        public void onThumbnail(MoviePlayerHelper h, MovieSource s, byte[] content) { thumbnails.add(content); }
        public void onPrepared(MoviePlayerHelper h, MovieSource s, PlaybackState st, boolean shouldPlay) { }
        public void onCompletion(MoviePlayerHelper h, MovieSource s, PlaybackState st) { }
        public void onError(MoviePlayerHelper h, MovieSource s, PlaybackState st, int e, int x) { }
        public void onVideoSizeChanged(MoviePlayerHelper h, MovieSource s, int w, int ht) { }
        public void onProgress(MoviePlayerHelper h, MovieSource s, PlaybackState st) { }
    }
}
