/*
 * Adapts the Google Mobile Ads SDK to AdProvider: it loads and shows an interstitial and a smart
 * banner and reports outcomes to an AdController. Three flags hold the interstitial state. preload
 * starts a request and arms a timeout, and show either displays a loaded ad or marks a pending
 * show behind a progress overlay. Listener callbacks move the flags and finish pending shows. Each
 * listener keeps the ad object it was made for and acts only while that object is still current,
 * which filters out callbacks from dropped ads.
 */
package com.valdalin.haad.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valdalin.haad.AdConfig;
import com.valdalin.haad.AdController;
import com.valdalin.haad.AdProvider;
import com.valdalin.haad.AdResult;

import java.util.HashMap;

public class AdMobProvider implements AdProvider {
	static final String LOG_PREFIX = "AdMob - ";
	/**
	 * May be null: preload then arms no watchdog, and showInterstitialNow resets its flags without
	 * showing the ad.
	 */
	AdController controller = null;

	public AdMobProvider(AdController controller) {
		this.controller = controller;
	}

	/**
	 * Nulling interstitialAd and bannerAd makes any later listener callback fail its owner check,
	 * so nothing more is reported to the controller.
	 */
	@Override
	public void destroy() {
		removeProgressOverlay();
		if(interstitialAd != null) {
			interstitialAd = null;
		}
		if(bannerContainer != null) {
			bannerContainer.removeAllViews();
			bannerContainer = null;
		}
		if(bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}
	}

	/**
	 * interstitialLoading is true from loadAd until a callback or the watchdog; interstitialLoaded
	 * is true from onAdLoaded until the ad is shown or fails; showRequested marks show() waiting
	 * on the load.
	 */
	boolean interstitialLoading = false;
	boolean interstitialLoaded = false;
	boolean showRequested = false;

	InterstitialAd interstitialAd;
	Runnable loadWatchdog;

	@Override
	public void preload(Activity activity) {
		// A second preload during a load does nothing, so at most one request is in flight.
		if(!interstitialLoading) {
			// The InterstitialAd and its listener are reused across loads until the watchdog or
			// destroy nulls them.
			if(interstitialAd == null) {
				interstitialAd = new InterstitialAd(activity);
				interstitialAd.setAdUnitId(AdConfig.ADMOB_UNIT_ID_CPM);
				interstitialAd.setAdListener(new AdMobListener(interstitialAd));
			}
			// A ready, unshown ad is kept rather than replaced.
			if(!interstitialLoaded) {
				AdRequest.Builder builder = new AdRequest.Builder();
				builder.tagForChildDirectedTreatment(AdConfig.CHILD_DIRECTED);
				if (AdConfig.TEST_MODE || AdConfig.ADMOB_TEST_MODE) {
					builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
					if(TextUtils.isEmpty(AdConfig.ADMOB_TEST_DEVICE)) {
						Log.e("HaadCtrl", LOG_PREFIX + "HaadConfig.ADMOB_TEST_DEVICE is empty!");
					}else{
						builder.addTestDevice(AdConfig.ADMOB_TEST_DEVICE);
					}
				}

				if(controller != null) {
					// This is a 5000 ms watchdog. If the load is still in flight, it drops the ad,
					// clears the flags and reports NO_AD. Because interstitialAd is set to null,
					// the listener's owner check rejects any late callback from the abandoned
					// request. An earlier request's watchdog is removed first, so it can't cut this
					// request short.
					controller.getHandler().removeCallbacks(loadWatchdog);
					controller.getHandler().postDelayed(loadWatchdog = new Runnable() {
						@Override
						public void run() {
							// Example: if the load succeeds after 2000 ms, onAdLoaded clears
							// interstitialLoading and this check fails at 5000 ms; if no callback
							// arrives by then, NO_AD is reported.
							if(interstitialAd != null && interstitialLoading) {
								interstitialAd = null;
								interstitialLoading = false;
								showRequested = false;
								removeProgressOverlay();
								controller.onInterstitialResult(AdMobProvider.this, AdResult.NO_AD, null);
							}
						}
					}, 5000);	// 5초	
				}
								
				interstitialAd.loadAd(builder.build());
				interstitialLoading = true;
			}else{
				Log.d("HaadCtrl", LOG_PREFIX + "preload() : already loaded.");
			}
		} else {
			Log.d("HaadCtrl", LOG_PREFIX + "preload() : already it is loading now");
		}
	}

	RelativeLayout bannerContainer ;
	AdView bannerAd;

	@Override
	public void showBanner(Activity activity, final RelativeLayout bannerContainer) {
		// Each call makes a new AdView with its own listener, so only the latest banner's
		// callbacks match bannerAd.
		bannerAd = new AdView(activity);
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		bannerAd.setAdUnitId(AdConfig.ADMOB_UNIT_ID_CPC);
		bannerAd.setAdListener(new AdMobListener(bannerAd));
		
		this.bannerContainer = bannerContainer;
		this.bannerContainer.addView(bannerAd);
		
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.tagForChildDirectedTreatment(AdConfig.CHILD_DIRECTED);
		if (AdConfig.TEST_MODE || AdConfig.ADMOB_TEST_MODE) {
			builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			if(TextUtils.isEmpty(AdConfig.ADMOB_TEST_DEVICE)) {
				Log.e("HaadCtrl", LOG_PREFIX + "HaadConfig.ADMOB_TEST_DEVICE is empty!");
			}else{
				builder.addTestDevice(AdConfig.ADMOB_TEST_DEVICE);
			}
		}
		bannerAd.loadAd(builder.build());
	}

	RelativeLayout progressOverlay = null;
	/**
	 * Static, so turning it off hides the loading overlay for every instance; the overlay also
	 * needs AdConfig.ADMOB_USE_PROGRESSDLG.
	 */
	public static boolean showProgress = true;

	@Override
	public void show(Activity activity) {
		// Called first so a show with no earlier preload still starts a request; when an ad is
		// already loaded it only logs.
		preload(activity);

		// The ad is shown only when it is fully loaded. In every other case preload has just
		// started or kept a load going, and onAdLoaded will show it because showRequested is set.
		if(!interstitialLoading && interstitialLoaded && interstitialAd.isLoaded()) {
			showInterstitialNow();
		}else{
			// 로딩중인 경우 로딩 progress 를 보여준다. 
			showRequested = true;
			showProgressOverlay(activity);
		}
	}

	/**
	 * The ad is shown only when a controller exists and its CPM time limit has not passed;
	 * SUCCESS_PRE_INTERSTITIAL goes out before show(), otherwise TIMEOUT_INTERSTITIAL takes the
	 * place of the show.
	 */
	void showInterstitialNow() {
		if (controller != null) {
			if(!controller.isCpmTimedOut()) {
				controller.onInterstitialResult(this, AdResult.SUCCESS_PRE_INTERSTITIAL, null);
				if(interstitialAd != null) {
					interstitialAd.show();
				}
			}else{
				controller.onInterstitialResult(this, AdResult.TIMEOUT_INTERSTITIAL, null);
			}
		}
		// The flags are reset on both paths, so the next preload makes a fresh request.
		interstitialLoaded = false;
		interstitialLoading = false;
		showRequested = false;
	}

	@Override
	public void resume(Activity activity) {
		if (bannerAd != null)
			bannerAd.resume();
	}

	@Override
	public void pause(Activity activity) {
		if (bannerAd != null)
			bannerAd.pause();
	}
	
	void showProgressOverlay(Activity activity) {
		// Removing any earlier overlay first keeps at most one on screen.
		removeProgressOverlay();
		if (AdConfig.ADMOB_USE_PROGRESSDLG && showProgress) {
			try {
				View decorView = activity.getWindow().getDecorView();
				ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
				if (contentView != null) {
					progressOverlay = new RelativeLayout(activity);
					// ARGB black with alpha 0x80 (128 of 255), roughly half transparent.
					progressOverlay.setBackgroundColor(0x80000000);
					// Clickable so taps hit the overlay and do not reach the content below while
					// the ad loads.
					progressOverlay.setClickable(true);
					ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
					progress.setIndeterminate(true);
					progress.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lap = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lap.addRule(RelativeLayout.CENTER_IN_PARENT);
					progressOverlay.addView(progress, lap);

					contentView.addView(progressOverlay, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
			} catch (Exception e) {
				Log.e("HaadCtrl", LOG_PREFIX, e);
				// On any failure no overlay reference is kept, so removeProgressOverlay has
				// nothing to undo.
				progressOverlay = null;
			}
		}
	}

	void removeProgressOverlay() {
		if (progressOverlay != null) {
			try {
				ViewGroup parent = (ViewGroup) progressOverlay.getParent();
				parent.removeView(progressOverlay);
			} catch (Exception e) {
				Log.e("HaadCtrl", LOG_PREFIX, e);
			} finally {
				// Cleared in finally so a failed removal, such as a null parent, still leaves no
				// stale reference.
				progressOverlay = null;
			}
		}
	}
	
	class AdMobListener extends AdListener {
		
		/**
		 * Compared by identity with interstitialAd and bannerAd to tell the two kinds apart and to
		 * ignore ads that were dropped.
		 */
		Object owner = null;
		public AdMobListener(Object owner) {
			super();
			this.owner = owner;
		}
		
		@Override
		public void onAdClosed() {
			Log.i("HaadCtrl", LOG_PREFIX + "onAdClosed");
			if (controller != null && interstitialAd == owner) {
				controller.onInterstitialResult(AdMobProvider.this, AdResult.SUCCESS, null);
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.i("HaadCtrl", LOG_PREFIX + "onAdFailedToLoad errorcode:" + errorCode);
			// Removed for either ad kind, since a failed load cannot complete a pending show.
			removeProgressOverlay();
			if (controller != null) {
				AdResult result = AdResult.NO_AD;
				HashMap<String, Object> extra = new HashMap<String, Object>();
				// The SDK error code is stored as an Integer under key arg1.
				extra.put("arg1", errorCode);
				
				if(owner == interstitialAd) {
					// Example: preload alone then failure reports PRELOAD_INTERSTITIAL_FAILED;
					// show() waiting on the load then failure reports NO_AD. Both reset the flags,
					// so the next preload retries.
					if(!showRequested)	// interstitial을 preload 했으나 실패한경우
						result = AdResult.PRELOAD_INTERSTITIAL_FAILED;

					showRequested = false;
					interstitialLoading = false;
					interstitialLoaded = false;
					controller.onInterstitialResult(AdMobProvider.this, result, extra);
				} else if(owner == bannerAd) {
					controller.onBannerResult(AdMobProvider.this, result, extra);
				}
			}
		}

		@Override
		public void onAdLeftApplication() {
			Log.i("HaadCtrl", LOG_PREFIX + "onAdLeftApplication");
		}

		@Override
		public void onAdLoaded() {
			Log.i("HaadCtrl", LOG_PREFIX + "onAdLoaded ");
			if (interstitialAd == owner) {
				interstitialLoading = false;
				interstitialLoaded = true;
				// A pending show completes here; otherwise the controller only learns that the ad
				// is ready.
				if (showRequested) {
					removeProgressOverlay();
					showInterstitialNow();
				} else {
					if (controller != null)
						controller.onInterstitialResult(AdMobProvider.this, AdResult.PRELOADED_INTERSTITIAL, null);
				}
			} else if (bannerAd == owner) {
				// Runs later on the controller's handler; requestLayout is wrapped so a layout
				// error still lets SUCCESS be reported.
				controller.getHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							bannerAd.requestLayout();
						} catch (Exception e) {
							Log.e("HaadCtrl", LOG_PREFIX + "onAdLoaded - requestLayout failed");
						}
						if (controller != null)
							controller.onBannerResult(AdMobProvider.this, AdResult.SUCCESS, null);
					}
				});
			}
		}
	}

}
