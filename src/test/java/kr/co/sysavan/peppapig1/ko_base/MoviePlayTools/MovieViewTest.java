/*
 * Plays packed books in MovieView with a shadow MediaPlayer whose every source lasts 2000 ms.
 * startPlaying writes two .npk packages whose movie.mp4 entries hold the text "movie 1" and "movie
 * 2", and registers them as owned, completed books. It then loads the play list and drives the
 * activity through surface creation, window focus, the server's ready state and the decoder's size
 * callback until it is playing. The tests read the player's data source URL over HTTP and advance
 * the looper to reach completion.
 */
package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import kr.co.sysavan.android_npk.NpkPacker;
import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.StringRes;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.FileInfo;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ResultInfo;
import kr.co.sysavan.sspatcher.PatchSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A downloaded book opens MovieView, which plays bundle@movie.mp4 from its own server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land")
public class MovieViewTest {

    /**
     * Stops ServerManager's server after each test, whether or not the test passed.
     */
    @After
    public void stop() {
        ServerManager.getInstance().stopServer();
    }

    /**
     * Playing all items: the first movie's URL serves "movie 1" and honours byte ranges. Prev on
     * the first item only shows a toast. At completion the view stays open and switches to book02.
     */
    @Test
    public void playAllMovesToTheNextBookAtCompletionAndPrevAtTheFirstToasts() throws Exception {
        MovieView view = startPlaying(PlayList.ALL_ITEMS).get();
        String url = dataSource(view);
        assertTrue(url, url.endsWith("/book01.npk@movie.mp4"));
        assertEquals("movie 1", new String(new URL(url).openStream().readAllBytes()));
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        // "movie 1" is 7 bytes, so bytes=6- asks for the last byte alone, and the server must
        // answer 206 Partial Content with "1".
        part.setRequestProperty("Range", "bytes=6-");
        assertEquals(206, part.getResponseCode());
        assertEquals("1", new String(part.getInputStream().readAllBytes()));

        view.findViewById(Id.iv_prev).performClick();
        idle(600);
        assertEquals(view.getString(StringRes.play_noti_first_song), ShadowToast.getTextOfLatestToast());

        idle(2000); // the movie ends
        // An extra 300 ms lets the switch to the next source be posted and run.
        idle(300);
        assertFalse(view.isFinishing());
        url = dataSource(view);
        assertTrue(url, url.endsWith("/book02.npk@movie.mp4"));
        assertEquals("movie 2", new String(new URL(url).openStream().readAllBytes()));
    }

    /**
     * Playing one book: completion finishes the activity, and pausing releases the wake lock held
     * during playback. Exactly one view is counted under VIEW_COUNT.
     */
    @Test
    public void singlePlayClosesAtCompletion() throws Exception {
        ActivityController<MovieView> controller = startPlaying(2);
        MovieView view = controller.get();
        assertTrue(dataSource(view).endsWith("/book02.npk@movie.mp4"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(view.isFinishing());
        idle(2000);
        assertTrue(view.isFinishing());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, AppUtils.getInt("VIEW_COUNT", 0));
    }

    /**
     * first is a book id or PlayList.ALL_ITEMS. Both books are created on every call, so either
     * mode has a neighbouring entry.
     */
    private ActivityController<MovieView> startPlaying(int first) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initialize(app);
        PatchSettings.getInstance().init(app);
        AppConfig.userId = "u1";
        for (int id = 1; id <= 2; id++) {
            ResultInfo info = new ResultInfo();
            info.bookId = id;
            info.completed = true;
            info.subFile = new FileInfo();
            info.subFile.localPath = "book0" + id + ".npk";
            // Each package is written at the path PatchSettings gives user u1 for book0N.npk, such
            // as book01.npk, and holds the single entry movie.mp4.
            NpkPacker.pack(new File(PatchSettings.getInstance().getFilePath("u1", info.subFile.localPath)),
                    Map.of("movie.mp4", ("movie " + id).getBytes()), 0, 0);
            DataManager.getInstance().songBooks.put(id, info);
            DataManager.getInstance().ownedBookIds.add(id);
        }
        assertTrue(PlayList.getInstance().loadPlayList(first, new HashSet<Integer>()));
        // Every data source reports a 2000 ms duration and no preparation delay, which the 2000 ms
        // idles in the tests rely on.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        ActivityController<MovieView> controller = Robolectric.buildActivity(MovieView.class).setup();
        MovieView view = controller.get();
        view.getPlayer().surfaceCreated(null); // the host makes no surface
        controller.windowFocusChanged(true);
        // the server reports ready from its own thread
        for (int i = 0; i < 500 && view.getState() == MovieView.PlayState.Undefined; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After leaving Undefined, the view must reach LoadMovie within 300 ms of looper time. If
        // the roughly 5-second loop ran out, this assertion fails.
        idle(300);
        assertEquals(MovieView.PlayState.LoadMovie, view.getState());
        // the decoder reports the video size: VideoPlayer starts there
        MediaPlayer mp = view.getPlayer().getMediaPlayer();
        // MediaPlayer keeps this listener in a private field, so it is read by reflection and
        // fired with a 1136 by 640 size, standing in for the decoder's report.
        MediaPlayer.OnVideoSizeChangedListener sized = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
        sized.onVideoSizeChanged(mp, 1136, 640);
        idle(200);
        assertEquals(MovieView.PlayState.Play, view.getState());
        return controller;
    }

    /**
     * The shadow's data source keeps the URL string in a private field named dataSource.
     */
    private static String dataSource(MovieView view) {
        return ReflectionHelpers.getField(shadowOf(view.getPlayer().getMediaPlayer()).getDataSource(), "dataSource");
    }

    /**
     * Advances the main looper's clock by ms and runs everything due within that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
