/*
 * Plays video onto a SurfaceView through a MediaPlayer that is rebuilt for every play call. The
 * class registers itself as the surface's callback, and the play methods return false without
 * doing anything until surfaceCreated has fired or after surfaceDestroyed. Each play call goes
 * through setupPlayer, which frees any earlier player, wires internal listeners that forward to
 * the ones the caller set, and starts polling for the first advance of the playback position.
 * Playback begins when the player reports a video size. The caller's listeners are read when each
 * callback fires, so they can be set before or after a play call.
 */
package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoPlayer implements SurfaceHolder.Callback
{
	private Context context = null;
	private MediaPlayer mediaPlayer = null;
	
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	
	private Boolean surfaceReady = false;
	
	private OnCompletionListener completionListener = null;
	private OnPreparedListener preparedListener = null;
	private OnBufferingUpdateListener bufferingListener = null;
	private OnErrorListener errorListener = null;
	private PlaybackStartListener startListener = null;
	private Handler handler = null;
	
	public interface PlaybackStartListener {
		public void onPlaybackStarted();
	}
	
	/**
	 * Re-posts itself every 100 ms until the playback position passes 0, then calls
	 * onPlaybackStarted once and stops; it also stops once the player is released and the field is
	 * null. The completion and error callbacks remove any pending run.
	 */
	private Runnable progressChecker = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				if (mediaPlayer.getCurrentPosition() > 0) {
					if (startListener != null) {
						startListener.onPlaybackStarted();
					}
				}
				else {
					handler.postDelayed(progressChecker, 100);
				}
			}
		}
	};
	
	public VideoPlayer(Context context, SurfaceView surfaceView) {
		this.context = context;
		this.surfaceView = surfaceView;
		
		surfaceHolder = this.surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// The Handler binds to the constructing thread's Looper, so construction needs a thread
		// that has one, and the polling runs on that thread.
		handler = new Handler();
	}
	
	private void setupPlayer() {
		if (mediaPlayer != null) {
			// Only one MediaPlayer is alive at a time; the previous one is stopped and freed
			// before the new one is made.
			release();
		}
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		
		// Removing first drops a poll still queued for the previous player, so only one polling
		// chain runs.
		handler.removeCallbacks(progressChecker);
		handler.post(progressChecker);
		
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
		
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(mp, percent);
				}
			}
		});
		
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(progressChecker);
				
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
			}
		});
		
		mediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				// Playback starts here rather than after prepare returns, so it begins only once
				// the stream reports its video size.
				mediaPlayer.start();
			}
		});
		
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				handler.removeCallbacks(progressChecker);
				
				if (errorListener != null) {
					errorListener.onError(mp, what, extra);
				}
				
				// Returning false makes MediaPlayer also call the completion callback after the
				// error.
				return false;
			}
		});
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	public Boolean playRawResource(int resourceID) {
		// Until the surface exists there is nothing to draw on, so no player is built.
		if (surfaceReady == false) {
			return false;
		}
		else {
			setupPlayer();
			
			try {
				AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceID);
				// A raw resource lies inside the application package file, so the offset and
				// length mark the video's bytes within the descriptor.
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The player keeps its own copy of the descriptor, so it can be closed here.
				afd.close();
				// prepare is synchronous and blocks until the data source is ready to play.
				mediaPlayer.prepare();
			}
			catch (FileNotFoundException e) {
			}
			catch (IOException e) {
				// On failure the new, unprepared player stays in the field until the next
				// setupPlayer or release.
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
	}
	
	public Boolean playFromDescriptor(FileDescriptor fd) {
		if (surfaceReady == false) {
			return false;
		}
		else {
			setupPlayer();
			
			try {
				mediaPlayer.setDataSource(fd);
				mediaPlayer.prepare();
			}
			catch (FileNotFoundException e) {
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
	}
	
	public Boolean playFromPath(String videoPath) {
		if (surfaceReady == false) {
			return false;
		}
		else {
			setupPlayer();
			
			try {
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.prepare();
			}
			catch (FileNotFoundException e) {
				return false;
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
	}
	
	public void setVolume(float volume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.bufferingListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.completionListener = listener;
	}
	
	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}
	
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.preparedListener = listener;
	}
	
	public void setOnPlaybackStartListener(PlaybackStartListener listener) {
		this.startListener = listener;
	}
	
	public Boolean pause() {
		// Returns false when there is no player or it is not playing, and true after pausing.
		if (mediaPlayer == null || mediaPlayer.isPlaying() == false) {
			return false;
		}
		else {
			mediaPlayer.pause();
			return true;
		}
	}
	
	public Boolean resume() {
		// Returns false when there is no player or it is already playing, and true after starting.
		if (mediaPlayer == null || mediaPlayer.isPlaying() == true) {
			return false;
		}
		else {
			mediaPlayer.start();
			return true;
		}
	}
	
	public void release() {
		if (mediaPlayer != null) {
			// Mutes, stops and frees the player; nulling the field makes later setVolume, pause
			// and resume calls do nothing.
			mediaPlayer.setVolume(0.0f, 0.0f);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The play methods check this flag, which tracks whether the SurfaceView's surface
		// currently exists.
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
	
}
