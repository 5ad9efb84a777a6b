/*
 * Runs the on-screen playback controls for MovieView: a control bar and a navigation bar that
 * slide in and out, a touch area that toggles them, a seek bar with time labels, and prev/next
 * skipping. Each bar has a requested direction (showState, naviState), set when an animation is
 * scheduled, and a settled visibility (controlState, naviVisibility), set when it ends. Touches
 * and clicks consult only the settled value. Showing a bar with hideAfterAnim starts a 2.5 s hide
 * timer that user input restarts. startProgressUpdates begins a once-per-second refresh of the
 * seek bar and labels.
 */
package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import kr.co.sysavan.valdalin.SSImgProgressBar;
import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.MoviePlayTools.MovieView.PlayState;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Anim;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Drawable;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id;

class PlayerControls {
	
	private MovieView activity = null;
	/**
	 * Height in pixels of the touch indicator drawable, used to centre the indicator on the
	 * finger.
	 */
	private int touchIndicatorHeight = 0;
	public enum ToggleDirection {
		None,
		FromHideToShow,
		FromShowToHide
	}
	
	public enum ControlVisibility {
		None,
		Hide,
		Show
	}
	/**
	 * Direction last requested for the control bar; animateControls returns early when asked for
	 * the same direction again.
	 */
	private ToggleDirection showState = ToggleDirection.None;
	private ToggleDirection naviState = ToggleDirection.None;
	/**
	 * Set only when a control bar animation ends, and None until the first one finishes, so the
	 * touch toggle does nothing before then.
	 */
	private ControlVisibility controlState = ControlVisibility.None;
	private ControlVisibility naviVisibility = ControlVisibility.None ;
	
	private Animation controlAnimation = null;
	private Animation naviAnimation = null;
	/**
	 * True from animation start to end; requests arriving in between are dropped, not queued.
	 */
	private boolean controlAnimating = false;
	private boolean naviAnimating = false; 
	private RelativeLayout controlLayout = null;
	private RelativeLayout naviLayout = null;
	private RelativeLayout touchLayout = null;
	private CountDownTimer controlHideTimer = null;
	private CountDownTimer naviHideTimer = null;
	/**
	 * Debounce timer for prev/next; each new press cancels the previous one.
	 */
	private CountDownTimer seekTimer = null;
	
	private ImageView touchView = null;
	private SeekBar seekBar = null;
	private SSImgProgressBar progressBar = null;
	private TextView currentTimeText = null;
	private TextView totalTimeText = null;
	/**
	 * True while the user drags the seek bar; it stops periodic updates from moving the thumb and
	 * makes the time label follow the thumb.
	 */
	private boolean seeking = false;
	private Handler handler = null;
	private RelativeLayout rootLayout = null;
	/**
	 * While firstOverlay is set, touches and the pause button are ignored, and play removes the
	 * overlays first.
	 */
	private View firstOverlay = null;
	private View secondOverlay = null;
	
	/**
	 * Waits 500 ms after the last prev or next press before moving, so three quick taps of next
	 * cancel the first two timers and skip one item only. After the move both hide timers restart,
	 * the control bar's only if there is no overlay or the move succeeded.
	 */
	private void skipTrack(final Boolean previous) {
		final Handler postHandler = new Handler();
		if (seekTimer != null)
			seekTimer.cancel();
		seekTimer = new CountDownTimer(500, 500) {
			@Override	
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				// Runs the move as a separate message on the handler created when skipTrack was
				// called.
				postHandler.post(new Runnable() {
					@Override
					public void run() {
						boolean moved, hasOverlay;
						if(previous)
							moved = activity.playPrevious();
						else
							moved = activity.playNext();		
						hasOverlay = (firstOverlay != null);	
						
						if(!hasOverlay || moved)
							scheduleAutoHide(false);	
						
						if(moved)
							removeOverlays();
						
						scheduleNaviAutoHide(false);
					}
				});
			}
		};
		seekTimer.start();
	}
	
	/**
	 * Decodes the bitmap only to read its height, then recycles it at once.
	 */
	private void loadTouchHeight(){
		Bitmap b = BitmapFactory.decodeResource(this.activity.getResources(), Drawable.touched);
		this.touchIndicatorHeight = b.getHeight();
		b.recycle();
		
	}
	
	public void removeOverlays() {
		if(this.firstOverlay != null) {
			rootLayout.removeView(this.firstOverlay);
			this.firstOverlay = null;
		}
		
		if(this.secondOverlay != null) {
			rootLayout.removeView(this.secondOverlay);
			this.secondOverlay = null;
		}
		
		
	}
	
	/**
	 * Places the indicator's top-left at the touch point minus half the indicator height on both
	 * axes; with a height of 80 px, a touch at (300, 200) gives margins (260, 160). Copying the
	 * old layout params keeps the view's width and height.
	 */
	public void updateTouchIndicator(Boolean bShow, int x, int y) {
		if(bShow) {
			touchView.setVisibility(View.VISIBLE);
			int dx = x - (this.touchIndicatorHeight / 2);
			int dy = y - (this.touchIndicatorHeight / 2);
				
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(touchView.getLayoutParams());  
		    params.setMargins(dx, dy, 0, 0);  
		    
		    RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(params);  
			touchView.setLayoutParams(rlparams);  
			
			
		} else {
			touchView.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Looks up every view in the activity layout, so it must be built after setContentView; the
	 * touch indicator starts hidden.
	 */
	public PlayerControls(MovieView activity) {
		this.handler = new Handler();
		this.activity = activity;
		this.controlLayout = (RelativeLayout)activity.findViewById(Id.rl_control);
		this.naviLayout = (RelativeLayout)activity.findViewById(Id.rl_navi_control);
		this.touchLayout = (RelativeLayout)activity.findViewById(Id.rl_touch);
		this.touchView = (ImageView)activity.findViewById(Id.iv_touch);
		this.touchView.setVisibility(View.GONE);
		this.seekBar = (SeekBar)activity.findViewById(Id.sb_current_playpos);
		this.progressBar = (SSImgProgressBar)activity.findViewById(Id.pb_current_playpos);
		this.currentTimeText = (TextView)activity.findViewById(Id.tv_current_playtime);
		this.totalTimeText = (TextView)activity.findViewById(Id.tv_total_playtime);
		this.rootLayout = (RelativeLayout)activity.findViewById(Id.rl_movie_view_root);
		this.loadTouchHeight();
	}
	
	/**
	 * Slides the control bar in or out. Requests for the current direction, or during a running
	 * animation, are ignored. The previous animation's listener is detached so a stale end
	 * callback cannot change controlState.
	 */
	public void animateControls(final ToggleDirection direction, final boolean hideAfterAnim) {
		if (this.showState == direction)
			return;

		if (this.controlAnimating)
			return;

		if (this.controlAnimation != null)
			this.controlAnimation.setAnimationListener(null);

        // Recorded before the animation starts, so a repeat request in the same direction is
        // dropped even though the animation has not ended.
        this.showState = direction;

        Animation anim = null;
        if(direction == ToggleDirection.FromHideToShow) {
            anim = AnimationUtils.loadAnimation(this.activity, Anim.slide_down_show);
        } else if(direction == ToggleDirection.FromShowToHide) {
            anim = AnimationUtils.loadAnimation(this.activity, Anim.slide_up_hide);
        }
        
        // The fixed 700 ms replaces whatever duration the animation resource sets.
        anim.setDuration(700);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation a) {
                controlAnimating = true;

                // A hide on an already invisible bar leaves it invisible; any other start makes
                // the bar visible so the slide can be seen.
                if(direction == ToggleDirection.FromShowToHide &&
                        controlLayout.getVisibility() == View.INVISIBLE) {

                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation a) {

            }

            @Override
            public void onAnimationEnd(Animation a) {
                controlAnimating = false;

                if(direction == ToggleDirection.FromShowToHide) {
                    controlState = ControlVisibility.Hide;
                    controlLayout.setVisibility(View.INVISIBLE);
                } else if(direction == ToggleDirection.FromHideToShow) {
                    controlState = ControlVisibility.Show;
                }
                
                // Callers here pass true only when showing, so a bar that slid in hides itself 2.5
                // s later.
                if(hideAfterAnim)
                    scheduleAutoHide(false);
                

            }
        });

        // Starts only when the bar is on the opposite side: VISIBLE for a hide, INVISIBLE for a
        // show. Otherwise showState still records the new direction, but no end callback runs, so
        // controlState keeps its old value.
        if(controlLayout.getVisibility() == (direction == ToggleDirection.FromShowToHide ? View.VISIBLE : View.INVISIBLE)) {
            controlLayout.startAnimation(anim);
        }

        this.controlAnimation = anim;
	}
	
	/**
	 * Each call restarts a 2.5 s countdown, so any interaction pushes the hide back; stop true
	 * only cancels it.
	 */
	public void scheduleAutoHide(boolean stop) {
    	if(controlHideTimer != null)
    		controlHideTimer.cancel();
    	
    	controlHideTimer = null; 
    	
    	if(!stop) {
			controlHideTimer = new CountDownTimer(2500, 2500) {	
				@Override
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish() {
					// Rechecked at expiry so a bar that is already hidden is left alone.
					if(controlState == ControlVisibility.Show)
                        animateControls(
                        		ToggleDirection.FromShowToHide, false);
					
				}
			};
			controlHideTimer.start();  
    	}
    }
	
	public void initButtons() {  
		
		final ImageView homeButton, prevButton, playButton, pauseButton, nextButton; 
		homeButton = (ImageView) this.controlLayout.findViewById(Id.iv_home);
		prevButton = (ImageView) this.controlLayout.findViewById(Id.iv_prev);
		playButton = (ImageView) this.controlLayout.findViewById(Id.iv_play);
		pauseButton = (ImageView) this.controlLayout.findViewById(Id.iv_pause);
		nextButton = (ImageView) this.controlLayout.findViewById(Id.iv_next);
		
		View.OnClickListener listener = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// While the control bar is settled as hidden, every button is inert.
				if(controlState == ControlVisibility.Hide)
					return;
				if(homeButton.getId() == v.getId()) {
					activity.close();
				} else if(prevButton.getId() == v.getId()) {
					// The prev button passes true, which calls playPrevious; the next button passes
					// false.
					skipTrack(true);
				} else if(playButton.getId() == v.getId()) {
					if(firstOverlay != null)
						removeOverlays();
					
					activity.resumePlayback();
					scheduleAutoHide(false);
					scheduleNaviAutoHide(false);
				} else if(pauseButton.getId() == v.getId()) {
					// Pause is ignored while an overlay is shown; the timers restart only on an
					// actual pause request.
					if(firstOverlay == null){
						activity.pausePlayback();
						scheduleAutoHide(false);	
						scheduleNaviAutoHide(false);	
					}
				} else if(nextButton.getId() == v.getId()) {
					skipTrack(false);
				}  
			}
		};
		homeButton.setOnClickListener(listener);
		prevButton.setOnClickListener(listener);
		playButton.setOnClickListener(listener);
		pauseButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
	}
	
	/**
	 * Same scheme as animateControls for the navigation bar, sliding up to show and down to hide,
	 * and tracking naviState and naviVisibility.
	 */
	public void animateNavi(final ToggleDirection direction, final boolean hideAfterAnim) {
		if (this.naviState == direction)
			return;

		if(this.naviAnimating)
			return;

		if(this.naviAnimation != null)
			this.naviAnimation.setAnimationListener(null);

		this.naviState = direction;

		Animation anim = null;
		if(direction == ToggleDirection.FromHideToShow) {
			anim = AnimationUtils.loadAnimation(this.activity, Anim.slide_up_show);
		} else if(direction == ToggleDirection.FromShowToHide) {
			anim = AnimationUtils.loadAnimation(this.activity, Anim.slide_down_hide);
		}

		anim.setDuration(700);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation a) {
				naviAnimating = true;

				if (direction == ToggleDirection.FromShowToHide &&
						naviLayout.getVisibility() == View.INVISIBLE) {

				} else {
					naviLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation a) {

			}

			@Override
			public void onAnimationEnd(Animation a) {
				naviAnimating = false;

				if(direction == ToggleDirection.FromShowToHide) {
                    naviVisibility = ControlVisibility.Hide;
					naviLayout.setVisibility(View.INVISIBLE);
				} else if(direction == ToggleDirection.FromHideToShow) {
					naviVisibility = ControlVisibility.Show;
				}

				if(hideAfterAnim)
					scheduleNaviAutoHide(false);


			}
		});

		if(naviLayout.getVisibility() == (direction == ToggleDirection.FromShowToHide ? View.VISIBLE : View.INVISIBLE)) {
			naviLayout.startAnimation(anim);
		}

		this.naviAnimation = anim;
	}
	
	/**
	 * Same restartable 2.5 s timer as scheduleAutoHide, for the navigation bar.
	 */
	public void scheduleNaviAutoHide(boolean stop) {
    	if(naviHideTimer != null)
    		naviHideTimer.cancel();
    	
    	naviHideTimer = null; 
    	
    	if(!stop) {
			naviHideTimer = new CountDownTimer(2500, 2500) {
				@Override
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish() {
					if(naviVisibility == ControlVisibility.Show)
						animateNavi(
								ToggleDirection.FromShowToHide, false);

				}
			};
			naviHideTimer.start();
    	}
    }
	
	public void initSeekBar() {
		BitmapDrawable  bd = (BitmapDrawable)activity.getResources().getDrawable(Drawable.slider_thumb);
		Bitmap  b = bd.getBitmap();
        // Halves the thumb size with integer division before scaling, so a 61 px wide thumb
        // becomes 30 before AppUtils.scale.
        int newWidth = (int)AppUtils.scale((float)(b.getWidth()/2));
        int newHeight = (int)AppUtils.scale((float)(b.getHeight()/2));
        bd.setBounds(0, 0, newWidth, newHeight);
        
		this.seekBar.setThumb(bd);
		
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user restart the hide timers; programmatic updates from
				// updateTime do not.
				if(fromUser) {
					scheduleAutoHide(false);
					scheduleNaviAutoHide(false);
				}
				// The image progress bar mirrors the seek bar in seconds, and the labels refresh
				// without resetting either bar.
				progressBar.setProgress(progress);
				updateTime(false);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {		
				seeking = true;

				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in seconds, so 95 seeks to 95000 ms; the seek is dropped unless
				// playing.
				if(seeking && PlayerControls.this.activity.getState() == PlayState.Play) {
					activity.seekTo(seekBar.getProgress() * 1000);  

                }
				seeking = false;
			}
	    });
	}
	
	/**
	 * Reads position and duration in whole seconds. With update true, both bars get the new range
	 * and position; while dragging, the current label shows the thumb instead. Labels use mm:ss,
	 * e.g. 125 s gives 02:05, and minutes beyond 99 just widen the text.
	 */
	public void updateTime(boolean update) {
		VideoPlayer player = activity.getPlayer();
		if (player != null) {
			
			if (player.getMediaPlayer() != null) {
				int currentPos = player.getMediaPlayer().getCurrentPosition() / 1000;
				int totalPos = player.getMediaPlayer().getDuration() / 1000;
				
				if(update) {
					seekBar.setMax(totalPos);
					seekBar.setProgress(currentPos);
					progressBar.setMax(totalPos);
					progressBar.setProgress(currentPos);
				}
				
				if(seeking)
					currentPos = seekBar.getProgress();
				
				currentTimeText.setText(String.format("%02d:%02d", currentPos / 60, currentPos % 60));
				totalTimeText.setText(String.format("%02d:%02d", totalPos / 60, totalPos % 60));
			}
		}
	}
	
	/**
	 * Both bars start invisible so the first show animation passes the visibility check in
	 * animateControls and animateNavi.
	 */
	public void initTouchArea() {
		this.naviLayout.setVisibility(View.INVISIBLE); 
		this.controlLayout.setVisibility(View.INVISIBLE); 
		
		this.touchLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if(firstOverlay ==null ){
					// ACTION_DOWN flips both bars based on the settled control bar state and
					// returns true, which keeps the following move and up events of the gesture
					// coming to this listener.
					if(ev.getAction() == MotionEvent.ACTION_DOWN) { 
						if(controlState == ControlVisibility.Hide) {
							animateControls(ToggleDirection.FromHideToShow, true);
							animateNavi(ToggleDirection.FromHideToShow, true);
						} else if(controlState == ControlVisibility.Show) {
							animateControls(ToggleDirection.FromShowToHide, false); 
							animateNavi(ToggleDirection.FromShowToHide, false); 
						}
						
						updateTouchIndicator(true, (int)ev.getX(), (int)ev.getY());
						return true;
					} else if(ev.getAction() == MotionEvent.ACTION_UP) {
						updateTouchIndicator(false, 0, 0);  
					} else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
						updateTouchIndicator(true, (int)ev.getX(), (int)ev.getY());
					}
				}
				// With an overlay shown, or for events other than down, the event is not consumed.
				return false;
			}
		});  
	}
	
	/**
	 * Clears any drag state, fills the bars at once, and replaces a queued updater with a fresh
	 * one so only one loop runs.
	 */
	public void startProgressUpdates() {
		this.seeking = false;
		this.updateTime(true);
		
		this.handler.removeCallbacks(this.progressUpdater);
		this.handler.post(this.progressUpdater);
	}
	
	Runnable progressUpdater = new Runnable() {
		
		@Override
		public void run() {
			// The loop stops once the activity is finishing; until then it keeps ticking in every
			// state but refreshes only while playing and not dragging.
			if (activity != null && !activity.isFinishing()) {	
				if(activity.getState() == PlayState.Play && !PlayerControls.this.seeking)
					PlayerControls.this.updateTime(true);
				
				// The next tick is queued 1 s later through a separate message.
				PlayerControls.this.handler.post(new Runnable() {
					public void run() {
						// Drops an updater that startProgressUpdates posted meanwhile, so one loop stays.
						PlayerControls.this.handler.removeCallbacks(PlayerControls.this.progressUpdater);
						PlayerControls.this.handler.postDelayed(PlayerControls.this.progressUpdater, 1000);
					}
				});
			}
		}
	};
	
}
