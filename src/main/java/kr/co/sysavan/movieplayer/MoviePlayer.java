/*
 * Wraps one android.media.MediaPlayer so callers can set a source, attach a SurfaceView, and call
 * play, pause or seekTo before the player is ready. Each setDataSource releases the previous
 * player and builds a new one; that player's hashCode becomes the playerId carried in
 * PlaybackState. prepareAsync starts only when a player and a valid surface both exist. Until
 * onPrepared runs on the main thread, play, pause and seekTo are queued in pendingActions and then
 * replayed in call order. Most platform callbacks compare their MediaPlayer to the current one, so
 * events from a released player are dropped. While playing, a Timer pushes progress to the
 * PlaybackListener every 500 ms through the main looper.
 */
package kr.co.sysavan.movieplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MoviePlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {
    private static final String TAG = "SSMoviePlayer";

    /**
     * The current player, or null after releasePlayer; volatile because it is read from the Timer
     * thread and from posted runnables as well as the caller's thread.
     */
    private volatile MediaPlayer mediaPlayer = null;
    private SurfaceView surfaceView = null;
    /**
     * True once the attached surface is usable, set by setSurfaceView or surfaceCreated; cleared
     * by surfaceDestroyed or by swapping views.
     */
    private volatile boolean surfaceReady = false;
    /**
     * Set when prepareAsync is issued and cleared only by releasePlayer, so a player is never
     * asked to prepare twice.
     */
    private volatile boolean preparing = false;
    /**
     * Set on the main thread in onPrepared; until then play, pause and seekTo queue themselves
     * instead of touching the player.
     */
    private volatile boolean prepared = false;
    /**
     * Set by onInfo when video rendering starts; read by the 4-second check that play schedules.
     */
    private volatile boolean renderingStarted = false;
    /**
     * Actions recorded before preparation finishes; releasePlayer clears them so they never carry
     * over to the next player.
     */
    private ArrayList<Runnable> pendingActions = new ArrayList<Runnable>();
    private PlaybackListener listener = null;
    /**
     * Null after pause or release; play always cancels any existing timer and builds a new one.
     */
    private Timer progressTimer = new Timer();
    /**
     * Created per player in createPlayer and null after release; the same object is handed to the
     * listener each time and updated in place by updateState.
     */
    private PlaybackState state;
    /**
     * Shared by every instance and created lazily by the first constructor.
     */
    private static Handler MAIN_HANDLER = null;
    
    /**
     * Snapshot handed to listeners; position and duration are in milliseconds as MediaPlayer
     * reports them, and playerId tells snapshots from different players apart.
     */
    public static class PlaybackState {
        public int playerId = 0;
        public int position = 0;
        public int duration = 0;
        public boolean playing = false;
    }
    
    public interface PlaybackListener {
        public void onPrepared(MoviePlayer moviePlayer, PlaybackState state);
        public void onVideoSizeChanged(MoviePlayer moviePlayer, PlaybackState state, int width, int height);
        public void onCompletion(MoviePlayer moviePlayer, PlaybackState state);
        public void onError(MoviePlayer moviePlayer, PlaybackState state, int what, int extra);
        public void onProgress(MoviePlayer moviePlayer, PlaybackState state);
    }

    public MoviePlayer() {
        
        if (MAIN_HANDLER == null) {
            MAIN_HANDLER = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Copies position, duration and playing from the player into the shared state; it does nothing
     * when either is null. If isPlaying throws, the error is logged and playing keeps its previous
     * value.
     */
    private void updateState() {
        if (state != null && mediaPlayer != null) {
            state.position = mediaPlayer.getCurrentPosition();
            state.duration = mediaPlayer.getDuration();
            try {
                state.playing = mediaPlayer.isPlaying();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }
    
    /**
     * Refreshes first, then reports; after a release state is null, so no report is made.
     */
    private void notifyProgress() {
        updateState();
        if (listener != null && state != null) {
            listener.onProgress(MoviePlayer.this, state);
        }
    }
    
    /**
     * Cancels the progress timer first so no further ticks are scheduled, then mutes, stops and
     * releases the player. It resets every flag, so the next player has to prepare from scratch.
     * surfaceView and surfaceReady are kept, so a new player can prepare on the same surface at
     * once.
     */
    private void releasePlayer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        
        // 정리
        if (mediaPlayer != null) {
            // The local copy is what gets stopped and released; the field is cleared at the end.
            final MediaPlayer player = mediaPlayer;

            Log.i(TAG, String.format(Locale.US, "removeMediaPlayer() hash: %d", player.hashCode()));

            player.setVolume(0.0f, 0.0f);
            player.stop();
            player.release();

            player.setOnBufferingUpdateListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnPreparedListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnVideoSizeChangedListener(null);
            mediaPlayer = null;
        }
        state = null;
        pendingActions.clear();
        preparing = false;
        prepared = false;
        renderingStarted = false;
    }
    
    /**
     * Always releases the old player first, so only one MediaPlayer exists per instance. This
     * object is registered for all seven player callbacks, and the method returns the new
     * playerId.
     */
    private int createPlayer() {
        // 정리
        releasePlayer();
        
        // 플레이어 생성
        mediaPlayer = new MediaPlayer();
        state = new PlaybackState();
        // The player's hashCode is the id; MoviePlayerHelper stores it on its MovieSource and
        // ignores events whose state carries another id.
        state.playerId = mediaPlayer.hashCode();
        Log.i(TAG, String.format(Locale.US, "createMediaPlayer hash : %d", mediaPlayer.hashCode()));

        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        return state.playerId;
    }
    
    /**
     * Preparation starts only once both a player and a valid surface exist, and only once per
     * player; whichever of setDataSource, setSurfaceView or surfaceCreated comes last triggers it.
     */
    private void prepareIfReady() {
        if (mediaPlayer != null && surfaceReady && preparing == false) {
            preparing = true;
            // The display is attached just before prepareAsync so the player prepares with a
            // surface to render into.
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Each setDataSource variant returns the new player id, or 0 if opening the source failed; the
     * player created for the failed attempt is then released, so no surface prepares it.
     */
    public int setDataSource(Context context, int resId) {
        // Raw resources are opened as a descriptor with an offset and length, because the data
        // sits at that span inside the file the descriptor refers to. The descriptor is closed
        // right after setDataSource.
        int result = createPlayer();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            prepareIfReady();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            // A failed open returns 0, which can never match the hashCode-based id recorded
            // elsewhere.
            result = 0;
        }
        return result;
    }

    /**
     * Same flow as the resource variant, except the caller keeps ownership of afd and it is not
     * closed here.
     */
    public int setDataSource(AssetFileDescriptor afd) {
        int result = createPlayer();
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            prepareIfReady();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            result = 0;
        }
        return result;
    }
    
    /**
     * MoviePlayerHelper passes a local server URL here, built from the server's base URL and the
     * source's fullPath.
     */
    public int setDataSource(String path) {
        int result = createPlayer();
        try {
            mediaPlayer.setDataSource(path);
            prepareIfReady();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            result = 0;
        }
        return result;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Before preparation the runnable calls seekTo again at replay time, when prepared is true.
     * Several early seeks are all replayed in order, so the last one decides the position.
     */
    public void seekTo(final int position) {
        if (prepared) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.seekTo(position);
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        } else {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    seekTo(position);
                }
            });
        }
    }
    
    /**
     * Detaches from the old view before attaching the new one. Passing null leaves no view and
     * surfaceReady false. Readiness is checked here directly so an already valid surface can start
     * preparation without waiting for surfaceCreated.
     */
    public void setSurfaceView(SurfaceView sv) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
            surfaceReady = false;
        }
        surfaceView = sv;
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(MoviePlayer.this);
            if (Build.VERSION.SDK_INT < 11) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            Surface surface = holder.getSurface();
            // Either this check or a later surfaceCreated marks the surface ready; whichever
            // completes the pair with a player triggers preparation.
            surfaceReady = (surface != null && surface.isValid());
            prepareIfReady();
        }
    }
    
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live object that updateState mutates, or null when no player exists.
     */
    public PlaybackState getState() {
        return state;
    }

    public void release() {
        releasePlayer();
    }

    /**
     * Pauses only if actually playing, and stops the progress timer then. It always sends one
     * progress report so the listener sees playing become false. Before preparation the call is
     * queued.
     */
    public void pause() {
        if (prepared) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = null;
            }
            notifyProgress();
       } else {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    pause();
                }
            });
       }
    }

    /**
     * Starts the player unless it is already playing, reports progress once, and then restarts the
     * 500 ms timer. Before preparation the call is queued and runs after onPrepared.
     */
    public void play() {
        if (prepared) {
            if (mediaPlayer != null && mediaPlayer.isPlaying() == false) {
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            notifyProgress();
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            // A fresh Timer is created each time because a cancelled java.util.Timer cannot
            // schedule further tasks.
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so each tick is posted to the
                    // main handler before calling notifyProgress.
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyProgress();
                        }
                    });
                }
            }, 500, 500);
            
            // 멤버 변수에 들어있는 값을 그대로 사용할경우 다른 객체가 설정되는 현상이 생기기 때문에 로컬에서 복사
            final MediaPlayer current = mediaPlayer;
            // 4초 후에도 렌더링이 시작되지 않고 position이 700 미만이면 MediaPlayer 버그로 보고 강제로 완료 처리한다.
            MAIN_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check is skipped if the player has been replaced in the meantime. When
                    // it fires, onCompletion is given current, which still passes its mp ==
                    // mediaPlayer check, so the listener receives a normal completion.
                    if(current == mediaPlayer && current.isPlaying() && current.getCurrentPosition() < 700 ) {
                        if( !renderingStarted) {
                            Log.e(TAG, "MediaPlayer Bug!!! Skip Movie");
                            try {
                                pause();
                                onCompletion( current );
                            } catch( Exception e ) {
                                Log.e(TAG, "", e);
                            }
                        }
                    }
                }
            }, 4000);
        } else {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            });
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // If the object is collected without release, this still releases the player.
        releasePlayer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer) {
        }
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, String.format(Locale.US, "onCompletion() hash: %d", mp.hashCode()));
        if (mp == mediaPlayer) {
            updateState();
            if (listener != null) {
                listener.onCompletion(MoviePlayer.this, state);
            }
        }
    }
    
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        Log.e(TAG, String.format(Locale.US, "onError(%d,%d)", what, extra));
        if (mp == mediaPlayer) {
            // Any error from a player that is no longer current is also ignored.
            if (what == -38) {
                // -38 에러는 무시한다.
            } else {
                if (listener != null) {
                    // The report is posted to the main thread and checks the player identity
                    // again, because the player may be replaced before the post runs.
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mp == mediaPlayer) {
                                listener.onError(MoviePlayer.this, state, what, extra);
                            }
                        }
                    });
                }
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion for it.
        return true;
    }
    
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, String.format(Locale.US, "onInfo(%d,%d)", what, extra));
        // On devices whose model name starts with LG, this one what/extra pair pauses playback on
        // the main thread and is reported through onError. This path has no player-identity check.
        if (Build.MODEL.startsWith("LG")) {
            if (what == MediaPlayer.MEDIA_INFO_UNKNOWN && extra == 9210) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                        if(listener != null) {
                            listener.onError(MoviePlayer.this, state, MediaPlayer.MEDIA_INFO_UNKNOWN, 9210);
                        }
                    }
                });
            }
        }
        // Only the current player can set renderingStarted, so a stale player's event cannot
        // cancel the check that play schedules.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == 3) {
            if (mp == mediaPlayer) {
                renderingStarted = true;
            }
        }
        return false;
    }
    
    @Override
    public void onPrepared(final MediaPlayer mp) {
        Log.i(TAG, String.format("onPrepared()"));
        if (mp == mediaPlayer) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (mp == mediaPlayer) {
                        // prepared is set before the replay, so each replayed action runs against
                        // the player instead of queuing itself again.
                        prepared = true;
                        updateState();
                        if(listener != null && state!= null) {
                            // The listener is notified before the queued actions run, so a play or
                            // seek issued inside onPrepared runs ahead of the earlier queued
                            // calls.
                            listener.onPrepared(MoviePlayer.this, state);
                        }
                        // The queue is copied and cleared before iterating, so anything added
                        // during the replay does not alter the list being walked.
                        ArrayList<Runnable> actions = new ArrayList<Runnable>(pendingActions);
                        pendingActions.clear();
                        for (Runnable action : actions) {
                            action.run();
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete " + mp.hashCode() + " " + mp.getCurrentPosition());
        // There is no player-identity check here; every completed seek posts a progress report so
        // the listener sees the new position.
        MAIN_HANDLER.post( new Runnable() {
            @Override
            public void run() {
                notifyProgress();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        Log.d(TAG, String.format(Locale.US, "onVideoSizeChanged(%d,%d)", width, height));
        if (mp == mediaPlayer) {
            if(listener != null) {
                // state is the current player's snapshot and is not refreshed before this call.
                listener.onVideoSizeChanged(MoviePlayer.this, state, width, height);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, String.format(Locale.US, "surfaceChanged(%d,%d,%d)", format, width, height));
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated()");
        Surface surface = holder.getSurface();
        if (surface == null) {
            Log.e(TAG, "surfaceCreated() - holder.getSurface() returned null.");
        } else {
            // Below API 14 the surface is treated as ready even when isValid reports false.
            boolean preIcs = Build.VERSION.SDK_INT < 14;
            boolean invalidSurface = !surface.isValid();
            Log.i(TAG, "surfaceCreated() - invalidSurface = " + invalidSurface);
            if (!invalidSurface || preIcs) {
                surfaceReady = true;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A player already preparing or prepared is bound to the new surface.
                        if (mediaPlayer != null && preparing) {
                            // A player that has already been given the old display is moved to the
                            // new holder; prepareIfReady then does nothing for it because
                            // preparing is already set.
                            mediaPlayer.setDisplay(holder);
                        }
                        prepareIfReady();
                    }
                });
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestoryed()");
        // Only the flag is cleared; the player keeps its display until a later surfaceCreated
        // rebinds it.
        surfaceReady = false;
    }
}
