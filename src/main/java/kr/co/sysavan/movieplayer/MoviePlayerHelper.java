/*
 * Plays a MovieSource through a MoviePlayer, resolving its paths against a local ResourceServer.
 * It keeps the play position and a paused flag across reloads and saved instance state. Public
 * commands are wrapped as Runnables in runWhenReady, which queues them and drains the queue on the
 * main thread only when the server is running and ready; the server's ready callback drains
 * whatever was queued earlier. Player events reach the MovieHelperCallback only when their
 * playerId matches the id stored on the current MovieSource, so events from an older player are
 * dropped.
 */
package kr.co.sysavan.movieplayer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.LinkedList;

import kr.co.sysavan.movieplayer.MoviePlayer.PlaybackListener;
import kr.co.sysavan.movieplayer.MoviePlayer.PlaybackState;
import kr.co.sysavan.movieplayer.server.ResourceServer;
import kr.co.sysavan.sspatcher.DownloadTask;
import kr.co.sysavan.sspatcher.NamedExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviePlayerHelper implements PlaybackListener {
    static final String TAG = "ssmovieplayerhelper";
    /**
     * Bundle keys written by putState and read back by restoreState.
     */
    static final String KEY_CURRENT_POSITION = "ssmovieplayerhelperfornpk_current_playing_position";
    static final String KEY_PAUSED = "ssmovieplayerhelperfornpk_paused";
    /**
     * Shared by all instances; thumbnail downloads are started on it.
     */
    private static final NamedExecutor downloadExecutor = new NamedExecutor("SSMoviePlayer");
    static final boolean IS_HONEYCOMB_OR_LATER = Build.VERSION.SDK_INT >= 11; 
    protected static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    
    /**
     * Last known position in milliseconds, updated by onProgress while prepared, and by loadMovie,
     * pauseAndSave and restoreState.
     */
    protected int playPosition = 0;
    /**
     * Starts true; play clears it, and an initial load sets it back. loadMovie only resumes
     * playback when it is false.
     */
    private boolean paused = true;
    
    private MoviePlayer player = new MoviePlayer();
    /**
     * FIFO queue of commands, guarded by this object's monitor and drained only on the main
     * thread.
     */
    private LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();
    /**
     * Full URL last given to the player; a load with the same URL on a prepared player skips
     * setDataSource. pauseAndSave resets it so the next load prepares again.
     */
    private String currentPath = "";

    private MovieHelperCallback callback = null;
    protected Context context = null;
    
    // json = {fullPath: "", imagePath: ""}
    public static class MovieSource {
        public final static String MOVIE_FILE_NAME = "movie.mp4";
        public final static String SONG_FILE_NAME = "song.mp4";
        public final static String IMAGE_FILE_NAME = "s.jpg";
        /**
         * Path appended to the server's base URL when the movie is loaded.
         */
        public final String fullPath;
        /**
         * Optional thumbnail path, also appended to the base URL; when it is empty or null the
         * thumbnail step is skipped.
         */
        public final String imagePath;
        
        /**
         * playerId returned by setDataSource for this source; 0 before loading or after a failed
         * open, so no player event matches it.
         */
        int playerId = 0;
        
        public MovieSource(String path) {
            fullPath = path;
            imagePath = null;
        }
        
        public MovieSource(String movie, String image) {
            fullPath = movie;
            imagePath = image;
        }
        
        public MovieSource(JSONObject json) {
            // optString gives an empty string for a missing key, which loadMovie treats the same
            // as no thumbnail.
            fullPath = json.optString("fullPath");
            imagePath = json.optString("imagePath");
        }
        
        public static MovieSource fromResourceId( int resourceId ) {
            return new MovieSource(ResourceServer.resourceUrl(resourceId));
        }
        
        public static MovieSource fromFile( File file ) {
            return new MovieSource(ResourceServer.fileUrl(file.getAbsolutePath()));
        }
        
        public static MovieSource fromFileWithImage(File file, String movie, String image) {
            // Movie and image URLs are both built from the same file's absolute path.
            return new MovieSource(ResourceServer.npkFileUrl(file.getAbsolutePath(), movie),
                    ResourceServer.npkFileUrl(file.getAbsolutePath(), image));
        }

        public static MovieSource fromFileWithImageCrop(File file, String movie, String image,
                int x, int y, int width, int height) {
            // The same x, y, width and height go into both URLs.
            return new MovieSource(ResourceServer.encryptedFileUrl(file.getAbsolutePath(), 
                    movie, x, y, width, height),
                    ResourceServer.encryptedFileUrl(file.getAbsolutePath(), 
                            image, x, y, width, height));
        }
        
        public static MovieSource fromPath(String path) {
            return new MovieSource( ResourceServer.assetUrl(path) );
        }
        
        public void writeToJson(JSONObject json) throws JSONException {
            json.put("fullPath", fullPath);
            json.put("imagePath", imagePath);
        }
    }

    public interface MovieHelperCallback {
        public void onThumbnail(MoviePlayerHelper helper, MovieSource source, byte[] content);
        public void onPrepared(MoviePlayerHelper helper, MovieSource source, PlaybackState state, boolean shouldPlay);
        public void onCompletion(MoviePlayerHelper helper, MovieSource source, PlaybackState state);
        public void onError(MoviePlayerHelper helper, MovieSource source, 
                PlaybackState state, int error, int extra);
        public void onVideoSizeChanged(MoviePlayerHelper helper, MovieSource source, int width, int height);
        public void onProgress(MoviePlayerHelper helper, MovieSource source, PlaybackState state);
    }

    public MoviePlayerHelper(Context context) {
        player.setListener(this);
        this.context = context.getApplicationContext();
        startServer();
    }

    public MoviePlayerHelper(Context context, Bundle savedInstanceState) {
        this(context);
        restoreState(savedInstanceState);
    }

    private MovieSource currentMovie = null;
    
    // Internal Procedure
    private void loadMovie(final boolean isInitLoad, final int position) {
        Log.i(TAG, "loadMovie - " + isInitLoad);
        if (currentMovie != null) {
            // Captured so the download callback can detect that playMovie has since switched to
            // another source.
            final MovieSource movie = currentMovie;
            
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    if (isInitLoad) {
                        // 초기 로딩 로직
                        player.pause();
                        player.release();
                        playPosition = 0;
                        paused = true;
                        if (TextUtils.isEmpty(movie.imagePath) == false) {
                            // 썸네일 있는 경우 썸네일부터 다운받기
                            String path = ResourceServer.getInstance().getBaseUrl() + movie.imagePath;
                            final DownloadTask imageLoader = new DownloadTask();
                            imageLoader.setRequest(path, 10000, 10000);
                            imageLoader.setListener(new DownloadTask.CompletionListener() {
                                @Override
                                public void onComplete(int statusCode, Boolean result, Boolean isCache) {
                                    Log.i(TAG, "image load onComplete " + statusCode + " " + result + " " + isCache);
                                    // If the source changed while downloading, the video load is
                                    // dropped, so only the newest source gets loaded.
                                    if (movie == MoviePlayerHelper.this.currentMovie ) {
                                        if (result && statusCode == HttpURLConnection.HTTP_OK) {
                                            if (callback != null) {
                                                callback.onThumbnail(MoviePlayerHelper.this, movie, imageLoader.getData());
                                            }
                                        }
                                        // The video loads whether or not the thumbnail download
                                        // succeeded.
                                        loadMovie(false, 0);
                                    } else {
                                        Log.d(TAG, "index != mCurrentPlayListItemIndex");
                                    }
                                }
                            });
                            imageLoader.start(downloadExecutor, new Long[] {});
                        } else {
                            // 썸네일 없는 경우 바로 비디오 로딩
                            loadMovie(false, 0);
                        }
                    } else {
                        // 리소스 서버가 준비되었으면 불러오기...
                        // 단 무조건 prepare하지는 말고 이미 로딩되었으면...
                        playPosition = position;
                        String path = ResourceServer.getInstance().getBaseUrl() + movie.fullPath;
                        // Example: reloading the same movie after a pause leaves currentPath equal
                        // and the player prepared, so no new player is made and playback simply
                        // resumes.
                        if (currentPath.equals(path) == false || player.isPrepared() == false) {
                            // prepare
                            Log.i(TAG, "Prepare!!!");
                            currentPath = path;
                            movie.playerId = player.setDataSource(path);
                            // Before onPrepared this seek is queued inside MoviePlayer and
                            // replayed once preparation completes.
                            player.seekTo(playPosition);
                        }
                        // pause 되어있지 않으면 play해주기로... 초기 상태는 paused = true;
                        if (paused == false) {
                            play();
                        }
                    }
                }
            });
        }
    }

    /**
     * paused is cleared inside the task, so it only changes once the server is ready.
     */
    public synchronized void play() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                paused = false;
                if (player != null) {
                    player.play();
                }
            }
        });
    }

    public synchronized void seekTo(final int position) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.seekTo(position);
                }
            }
        });
    }
    
    protected synchronized void saveState( Bundle bundle ) {
        putState(bundle);
    }
    
    public synchronized void setSurfaceView(SurfaceView surfaceView) {
        player.setSurfaceView(surfaceView);
    }
    
    // internal
    protected synchronized void runWhenReady( Runnable task ) {
        if ( task != null ) {
            pendingTasks.addLast(task);
        }
        
        Runnable runNow = new Runnable() {
            @Override
            public void run() {
                synchronized (MoviePlayerHelper.this) {
                    if(ResourceServer.getInstance().isRunning() && ResourceServer.getInstance().isReady() ) {
                        while (pendingTasks.isEmpty() == false) {
                            pendingTasks.pop().run();
                        }
                    }
                }
            }
        };
        
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            runNow.run();
        } else {
            MAIN_HANDLER.post( runNow );
        }
    }

    @Override
    public void onPrepared(MoviePlayer mp, PlaybackState state) {
        if (callback != null && currentMovie != null && state.playerId == currentMovie.playerId) {
            // The boolean passed is true only when the position is 0 and playback is paused, which
            // is the state after an initial load.
            callback.onPrepared( this, currentMovie, state, (playPosition == 0 && paused));
        }
    }

    @Override
    public void onVideoSizeChanged(MoviePlayer mp, PlaybackState state, int width, int height) {
        if (callback != null && currentMovie != null && state.playerId == currentMovie.playerId) {
            callback.onVideoSizeChanged(this, currentMovie, width, height);
        }
    }

    public synchronized void playMovie(MovieSource source, int position) {
        // A position of 0 takes the initial path, with thumbnail and paused; any other position
        // loads the video directly, seeks there, and resumes only if already unpaused.
        currentMovie = source;
        loadMovie( position == 0, position );
    }

    public synchronized void setCallback(MovieHelperCallback callback) {
        this.callback = callback;
    }

    public synchronized void pause() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.pause();
                }
            }
        });
    }
    
    protected void putState(Bundle bundle) {
        // Saves the position and paused flag under the two keys above.
        bundle.putInt(KEY_CURRENT_POSITION, playPosition);
        bundle.putBoolean(KEY_PAUSED, paused);
    }
    
    @Override
    public void onCompletion(MoviePlayer mp, PlaybackState state) {
        if (callback != null && currentMovie != null && state.playerId == currentMovie.playerId) {
            callback.onCompletion(this, currentMovie, state);
        }
    }

    @Override
    public void onError(MoviePlayer mp, PlaybackState state, int error, int extra) {
        if (callback != null && currentMovie != null && state.playerId == currentMovie.playerId) {
            callback.onError(this, currentMovie, state, error, extra);
        }
    }

    public synchronized MovieSource getCurrentMovie() {
        return currentMovie;
    }

    protected void restoreState(Bundle bundle) {
        if (bundle != null) {
            playPosition = bundle.getInt(KEY_CURRENT_POSITION, 0);
            // A positive saved position forces paused to false so a reload resumes playback; at 0
            // the saved flag is used, defaulting to the current value.
            if (playPosition > 0) {
                paused = false;
            } else {
                paused = bundle.getBoolean(KEY_PAUSED, paused);
            }
        }
    }
    
    @Override
    public void onProgress(MoviePlayer mp, PlaybackState state) {
        if (callback != null && currentMovie != null && state.playerId == currentMovie.playerId) {
            // The position is only recorded while prepared, so a report from a player that is not
            // yet prepared cannot overwrite the saved position.
            if (player.isPrepared()) {
                playPosition = state.position;
            }
            callback.onProgress(this, currentMovie, state);
        }
    }

    
    protected synchronized void startServer() {
        // Only one start happens while the shared server runs; its ready callback drains any
        // commands queued in the meantime.
        if (!ResourceServer.getInstance().isRunning()) {
            Log.i(TAG, "WebServer start ");
            ResourceServer.getInstance().start(context, ResourceServer.port, new ResourceServer.ReadyListener() {
                @Override
                public void onReady() {
                    // 준비되면 pendingTask를 처리하자.
                    // null을 넘겨주면 자체적으로 처리된다.
                    runWhenReady(null);
                }
            }); 
        }
    }
    
    public synchronized void reload() {
        startServer();
        // Queued rather than run directly, so loading waits until the restarted server is ready; a
        // saved position of 0 repeats the initial load with thumbnail.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                loadMovie(playPosition == 0, playPosition);
            }
        });
    }
    
    public synchronized void pauseAndSave() {
        // Records the position from the player's last snapshot before the player is released and
        // its state discarded.
        PlaybackState state = player.getState();
        if (state != null) {
            playPosition = state.position;
            paused = !state.playing;
        }
        player.pause();
        // 이후 다시 로딩될 때 재생되도록 paused를 해제한다.
        paused = false;
        player.release();
        // Clearing the URL forces the next load to prepare a new player; stopping the server makes
        // later commands queue until startServer runs again.
        currentPath = "";
        ResourceServer.getInstance().stop();
    }

    public void release() {
        // The surface view is detached before player is set to null, because setSurfaceView goes
        // through the player.
        player.pause();
        player.release();
        ResourceServer.getInstance().stop();
        setCallback(null);
        setSurfaceView(null);
        player = null;
    }    
}
