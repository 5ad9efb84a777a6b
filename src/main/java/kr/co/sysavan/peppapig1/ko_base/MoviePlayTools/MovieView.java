/*
 * Full-screen movie player activity that streams each playlist item's movie.mp4 from a local HTTP
 * server and drives the PlayState machine. Gaining window focus starts the server through
 * ServerManager. Once the server is ready, showScreenshot shows the controls and loadMovie plays
 * the current PlayList item after 300 ms. The playback-start callback moves the state to Play and
 * starts the PlayerControls progress loop. Completion either advances in PlayAll mode or finishes
 * the activity. Losing focus stops the server, pauses, and saves the position in pendingSeek,
 * which the next load reapplies.
 */
package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import kr.co.sysavan.ScreenLifecycleHelper;
import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.MoviePlayTools.PlayList.PlayMode;
import kr.co.sysavan.peppapig1.ko_base.MoviePlayTools.PlayerControls.ToggleDirection;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Layout;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.StringRes;
import kr.co.sysavan.peppapig1.ko_base.TransitionActivity;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ResultInfo;
import kr.co.sysavan.sspatcher.PatchSettings;

public class MovieView extends TransitionActivity  {
	
	private ScreenLifecycleHelper lifecycleHelper = null;
	
	private VideoPlayer player = null;
	private ImageView screenshotView = null;
	private SurfaceView movieSurface = null;
	private Boolean screenshotVisible = false;
	private PlayerControls controls = null;
	/**
	 * Position in milliseconds saved when focus is lost; 0 means nothing to restore, so a saved
	 * position of exactly 0 is never seeked to.
	 */
	private int pendingSeek = 0;
	/**
	 * Normal sequence is Undefined, LoadScreenshot, LoadMovie, Play, with Ready passed through
	 * only briefly inside showScreenshot; the prev, next, pause and seek paths all check this
	 * value.
	 */
	private PlayState state = PlayState.Undefined;
	private Handler handler = null;

	public static final String screenshotFile = "s.jpg";
	public static final String movieFile = "movie.mp4";
	
	public enum PlayState {
		Undefined,
		Ready,
		LoadScreenshot,
		LoadMovie,
		Play
	}
	
	/**
	 * Runs after setContentView because the PlayerControls constructor finds its views in this
	 * layout; controls must exist before focus triggers showScreenshot and the playback-start
	 * callback, which both use it.
	 */
	private void initControls() {
		controls = new PlayerControls(this);
		controls.initButtons();
		controls.initSeekBar();
		controls.initTouchArea();
	}
	
	/**
	 * pendingSeek is cleared in every case, including when no MediaPlayer exists, so a saved
	 * position is applied at most once.
	 */
	private void restorePosition() {
		if(pendingSeek != 0) {
			MediaPlayer mp = this.getPlayer().getMediaPlayer();
			if (mp != null) {
				try {
					mp.seekTo(pendingSeek);
				}catch (IllegalStateException e) {
					
				}finally{
					pendingSeek = 0;
				}
			} 
		}
		pendingSeek = 0;
	}
	
	private void initPlayer() {
		this.screenshotView = (ImageView)this.findViewById(Id.iv_screenshot);
		this.screenshotView.setVisibility(View.INVISIBLE);
		
		this.movieSurface = (SurfaceView)this.findViewById(Id.movie);
		
		// An existing player is reused, but the listeners below are set again either way.
		if (this.player == null)
			this.player = new VideoPlayer(this.getApplication(), this.movieSurface);
		
		this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// In PlayAll mode a finished item advances to the next one, and
				// showScreenshot(false) reloads because the state is still Play; at the end of the
				// list, or in any other mode, the activity closes.
				if (PlayList.getInstance().getPlayMode() == PlayMode.PlayAll) {
					if (PlayList.getInstance().next() != null) {
						showScreenshot(false);
					} else {
						finish();
					}
				} else {
					finish();
				}
				 
			}
		});
		
		this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// -38: the player was used in an invalid state
				if (-38 == what) {
					
					AppUtils.showToast(getString(StringRes.can_not_play_song));
				} 
				return false;
				
			}
		}); 
		
		this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
			}
		});
		
		this.player.setOnPlaybackStartListener(new VideoPlayer.PlaybackStartListener() {
			
			@Override
			public void onPlaybackStarted() {
				try {
					// Acts only in LoadMovie, so the switch to Play and the start of the progress
					// loop happen once per load.
					if (state == PlayState.LoadMovie) {
						controls.startProgressUpdates();
						state = PlayState.Play;
						// Drops any queued retry of hideScreenshotTask before possibly running it
						// directly.
						handler.removeCallbacks(hideScreenshotTask);
						
						if(screenshotVisible)
							runOnUiThread(hideScreenshotTask);
					}
					
				} catch(Exception e){
				}
			}
		});
		
		lifecycleHelper = new ScreenLifecycleHelper(this);
	}
	
	private void releasePlayer() {
		if (this.player != null)
			this.player.release();
	}
	
	public VideoPlayer getPlayer() { return this.player; }
	
	/**
	 * Position is in milliseconds; PlayerControls passes seek bar seconds times 1000. An
	 * IllegalStateException from a player in the wrong state is ignored.
	 */
	public void seekTo(int position) { 
		MediaPlayer mp = this.getPlayer().getMediaPlayer();
		if(mp != null) {
			try {
				mp.seekTo(position); 
			} catch(IllegalStateException e) {
				
			}
		}
	}
	
	public void showScreenshot(boolean resume) {
		// Pauses only when resume is true and the movie is actually playing; the completion path
		// passes false because playback has already ended.
		boolean pause = resume && (this.state == PlayState.Play);
		// Ignored in LoadMovie, so a request arriving while a load is pending does nothing.
		if(this.state == PlayState.Undefined || this.state == PlayState.Play || this.state == PlayState.LoadScreenshot) {
			this.state = PlayState.Ready;
			
			if(pause && this.player != null)
				this.player.pause();
			this.state = PlayState.LoadScreenshot;
			
			// Both bars slide in with hideAfterAnim true, so they hide themselves 2.5 s after the
			// animation ends.
			this.controls.animateControls(ToggleDirection.FromHideToShow, true);
			this.controls.animateNavi(ToggleDirection.FromHideToShow, true);
			
			this.loadMovie();
		}
	}	
	
	/**
	 * Steps with previous() and warns about the first item.
	 */
	public boolean playPrevious() { 
		boolean result = false;
		// Skipping works only while playing or before the delayed load has run; in Undefined or
		// LoadMovie it returns false without touching the playlist.
		if(this.state == PlayState.Play || this.state == PlayState.LoadScreenshot) { 
			if (PlayList.getInstance().previous() != null) {
				showScreenshot(true);
				result = true;
			} else {
				AppUtils.showToast(this.getString(StringRes.play_noti_first_song));
			}
			
		} 
		return result;
	}
	
	public void close() { this.finish(); }
	
	/**
	 * Before a load is under way, play starts the load; otherwise the existing player is resumed.
	 */
	public void resumePlayback() { 
		if(this.state == PlayState.LoadScreenshot)
			this.loadMovie();
		else if(this.player != null)
			this.player.resume();
	}
	
	public void pausePlayback() { 
		if(this.state == PlayState.Play)
			this.player.pause();	
	}
	
	public boolean playNext() { 
		boolean result = false;
		if(this.state == PlayState.Play || this.state == PlayState.LoadScreenshot) {	
			if (PlayList.getInstance().next() != null) {
				showScreenshot(true);
				result = true;
			} else {
				AppUtils.showToast(this.getString(StringRes.play_noti_last_song));
			}
		} 
		return result;
	}
	
	/**
	 * The 300 ms delay runs on a Handler created on the calling thread, so this must be called
	 * from a thread with a Looper, in practice the UI thread.
	 */
	public void loadMovie() {
		
		this.movieSurface.setBackgroundColor(Color.TRANSPARENT);
		
		try {
			new Handler().postDelayed(new Runnable(){  
				  
			    public void run() {  
			    	ResultInfo item = PlayList.getInstance().getCurrentItem();	
			    	final String url;
			    	// Book id SPECIAL_ENTRY plays the movie from the listen_title.npk bundle instead of the
			    	// item's own package.
			    	if (item.bookId == PlayList.SPECIAL_ENTRY) {
			    		url = ServerManager.getInstance().buildUrl("listen_title.npk", MovieView.movieFile);
			    	} else {
			    		url = ServerManager.getInstance().buildUrl(item.subFile.localPath, MovieView.movieFile);
			    	}
			    	if(player != null)
			    		player.playFromPath(url);
			    	
			    	// Runs right after starting playback so a position saved on focus loss is
			    	// reapplied to the new load.
			    	restorePosition();
			    	
			    	// Moving to LoadMovie lets the playback-start callback promote the state to
			    	// Play.
			    	if(state == PlayState.LoadScreenshot)
			    		state = PlayState.LoadMovie;
			    	
			    } 			          
		    }, 300);  
			 
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public PlayState getState() { return this.state; }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layout.movie_view);
		
		this.handler = new Handler();
		this.initPlayer();
		this.initControls();
		
		
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		this.releasePlayer();
	}
	
	@Override
	protected void onPause() { 
		super.onPause();
		// Released here and acquired again in onResume, so the two calls stay paired over the time
		// the screen is in the foreground.
		this.lifecycleHelper.release();
		
		// Adds one to the persisted VIEW_COUNT on every pause of this screen, e.g. 3 becomes 4.
		int runCount = AppUtils.getInt("VIEW_COUNT",0);
		runCount = runCount + 1;
		AppUtils.putInt("VIEW_COUNT", runCount);
		 
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		
		this.lifecycleHelper.acquire();
	}

	/**
	 * Fades the screenshot out over 300 ms and makes it invisible when the fade ends. While
	 * screenshotVisible is false, it reposts itself every 300 ms until the activity finishes or
	 * the flag becomes true.
	 */
	Runnable hideScreenshotTask = new Runnable() {
		
		@Override
		public void run() {
			try {
				if (!MovieView.this.isFinishing())
					if(MovieView.this.screenshotVisible) {
						screenshotVisible = false;
						
						Animation hideAnimation = new AlphaAnimation(1f, 0f);
						hideAnimation.setDuration(300);
						hideAnimation.setFillEnabled(true);
						hideAnimation.setFillAfter(true);
						hideAnimation.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation a) { }
							
							@Override
							public void onAnimationRepeat(Animation a) { }
							
							@Override
							public void onAnimationEnd(Animation a) {
								MovieView.this.screenshotView.setVisibility(View.INVISIBLE);	
							}
						});
						MovieView.this.screenshotView.startAnimation(hideAnimation);
					} else {
						MovieView.this.handler.postDelayed(MovieView.this.hideScreenshotTask, 300);
					}
			} catch (Exception e) {
			}
		}
	};

	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus) {
			// Created here on the UI thread so that onReady, whichever thread calls it, reaches
			// showScreenshot on the UI thread.
			final Handler uiHandler = new Handler();
			LocalHttpServer.ReadyListener listener = new LocalHttpServer.ReadyListener() {
				
				@Override
				public void onReady() {
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							MovieView.this.showScreenshot(false);	
						}
					});
					
				}
			};
			
			// Serves the current user's directory from PatchSettings; startServer moves to higher
			// ports if 18080 cannot be opened.
			String userDir = PatchSettings.getInstance().getFilePath(AppConfig.userId, "");
			ServerManager.getInstance().startServer(ServerManager.port, userDir, listener);
			
			
		} else {
			// Regaining focus restarts the server, and its ready callback reloads through
			// showScreenshot, which reapplies pendingSeek.
			ServerManager.getInstance().stopServer();
			
			if(this.player != null)
				this.player.pause();
			
			MediaPlayer mp = this.player.getMediaPlayer();
			if (mp != null)
				pendingSeek = mp.getCurrentPosition();
		}
		
	}
}
