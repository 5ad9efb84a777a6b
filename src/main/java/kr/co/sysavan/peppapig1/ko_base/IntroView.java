/*
 * Plays a launch intro sized to the screen width, then opens the Cover activity. onCreate picks
 * the 640x360 or 1920x1080 assets by display width and stacks an ImageView and a SurfaceView of
 * the same size, centred vertically. It then clears the push badge, stores any push message, sets
 * up the patch and data singletons, and starts playback. If the video fails to start or reports an
 * error, Settings.moviePlayable is cleared and a still image is shown for 2.5 s instead. The
 * playback paths end in goToCover, which launches Cover 500 ms later with the push message and
 * finishes this activity.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.sysavan.valdalin.ImageManager;
import kr.co.sysavan.valdalin.CachedDrawable;
import kr.co.sysavan.peppapig1.ko_base.MoviePlayTools.VideoPlayer;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadManager;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspush.PushPrefs;

public class IntroView extends TransitionActivity {

    VideoPlayer moviePlayer = null;
    ImageView introImageView = null;
    SurfaceView introSurfaceView = null;
    /**
     * Default low-resolution assets; onCreate swaps both for the 1920x1080 pair when the display
     * is at least 1024 pixels wide.
     */
    int introVideoResId = kr.co.sysavan.peppapig1.ko_base.ResourceIds.Raw.intro_640x360;
    int introStillResId = kr.co.sysavan.peppapig1.ko_base.ResourceIds.Drawable.intro_still_640x360;

    /**
     * Resets the badge count to zero and copies the "push_msg" extra into Settings.pendingMessage,
     * which is null when the launch intent has no such extra.
     */
    private void handlePushIntent() {
        PushPrefs.setBadgeCount(this, 0);
        Intent intent = getIntent();

        Settings.pendingMessage = intent.getStringExtra("push_msg");
    }

    /**
     * The patch settings are initialised before the user id is set, and DataManager gets the
     * application before reset() is called on it.
     */
    private void initSdks() {
        PatchSettings.getInstance().init(getApplication());
        PatchSettings.getInstance().setUserId(AppConfig.userId);
        DownloadManager.getInstance().setApplication(getApplication());
        DataManager.getInstance().setApplication(getApplication());
        DataManager.getInstance().reset();
    }

    /**
     * The null check guards only the image; the timer is posted either way, so the cover opens
     * about 3 s later (2500 ms here plus 500 ms in goToCover).
     */
    private void showStillIntro() {
        if (introImageView != null) {
            introImageView.setImageDrawable(CachedDrawable.create(ImageManager.getInstance(), getResources(), introStillResId, false, true));
            introImageView.bringToFront();
        }

        // A Handler built without a Looper binds to the calling thread's looper, so goToCover runs
        // on the same thread that scheduled it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToCover();
            }
        }, 2500);
    }

    /**
     * Skips straight to the cover when AppConfig.skipIntro is set, uses the still image on API
     * levels below 10, and otherwise plays the video.
     */
    private void playIntroVideo() {
        if (AppConfig.skipIntro) {
            goToCover();
        } else {
            if (Build.VERSION.SDK_INT < 10) {
                showStillIntro();
            } else {
                // An existing player is reused, so a repeat call only replaces its listeners.
                if (moviePlayer == null)
                    moviePlayer = new VideoPlayer(getApplication(), introSurfaceView);

                moviePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // moviePlayable is cleared after a playback error or a failed start, so in that
                        // case the still image is shown before going to the cover.
                        if (Settings.moviePlayable) {
                            goToCover();
                        } else {
                            showStillIntro();
                        }
                    }
                });

                moviePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false leaves the error unhandled, so MediaPlayer may also call
                        // the completion listener, which then sees moviePlayable cleared and shows the
                        // still.
                        Settings.moviePlayable = false;
                        return false;
                    }
                });

                // The player is started 500 ms after the listeners are attached; a false return
                // from playRawResource is treated as a failed start and falls back to the still.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!moviePlayer.playRawResource(introVideoResId)) {
                            Settings.moviePlayable = false;
                            showStillIntro();
                        }
                    }
                }, 500);
            }
        }
    }

    private void goToCover() {
        // Does nothing once the activity is finishing, for example after an earlier goToCover
        // runnable has already called finish().
        if (!isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent coverIntent = new Intent(IntroView.this, Cover.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a Cover already on the stack and removes
                    // activities above it; NO_HISTORY keeps Cover off the back stack once the user
                    // leaves it.
                    coverIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Reads the push message from this activity's original intent, not from
                    // Settings, and passes it on to Cover.
                    coverIntent.putExtra("push_msg", getIntent().getStringExtra("push_msg"));
                    startActivity(coverIntent);
                    finish();
                }
            }, 500);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.intro);

        RelativeLayout rlRoot = (RelativeLayout) findViewById(ResourceIds.Id.rl_root);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display.getWidth and getHeight are deprecated, which is why onCreate suppresses
        // deprecation warnings.
        int dispW = display.getWidth();
        int dispH = display.getHeight();
        int baseW = 640;
        int baseH = 360;

        if( dispW >= 1024 ) {
            introVideoResId = kr.co.sysavan.peppapig1.ko_base.ResourceIds.Raw.intro_1920x1080;
            introStillResId = kr.co.sysavan.peppapig1.ko_base.ResourceIds.Drawable.intro_still_1920x1080;
            baseW = 1920;
            baseH = 1080;
        }

        // Scales the base size to the display width while keeping 16:9. For example, an 800x480
        // display uses base 640x360, so scale is 1.25, w is 800, h is 450, topMargin is 15 and
        // leftMargin is 0.
        float scale = (float)dispW / baseW;

        int w = (int) (scale * baseW);
        int h = (int) (scale * baseH);
        // This goes negative when the display is shorter than the scaled height, which pushes the
        // views partly above the top edge.
        int topMargin = (dispH- h) / 2;
        int leftMargin = (dispW - w) / 2;

        introImageView = new ImageView(this);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dispW, h);
        imageParams.topMargin = topMargin;
        imageParams.leftMargin = leftMargin;
        introImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        introImageView.setLayoutParams(imageParams);
        rlRoot.addView(introImageView);

        // The SurfaceView is added after the ImageView, so it sits on top; showStillIntro calls
        // bringToFront to put the image back above it.
        introSurfaceView = new SurfaceView(this);
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(dispW, h);
        surfaceParams.topMargin = topMargin;
        surfaceParams.leftMargin = leftMargin;
        introSurfaceView.setLayoutParams(surfaceParams);
        rlRoot.addView(introSurfaceView);

        // 개발자용 로그 남김 설정
        if (AppConfig.debugLogging){
            Logger.debugEnabled = true;
        }
        // PUSH
        handlePushIntent();
        // 패치 및 데이터 매니저 설정
        initSdks();
        // 커버 열기 전 동영상.
        playIntroVideo();
    }

    @Override
    protected void onDestroy() {
        // Releases the player only if playback reached the point of creating it.
        if(moviePlayer != null) moviePlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
