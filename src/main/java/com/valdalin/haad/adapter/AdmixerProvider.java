/*
 * Adapts the AdMixer SDK to AdProvider and acts as its own banner and interstitial listener.
 * Banners are built in showBanner and interstitials in show, each from an AdInfo filled from
 * AdConfig, and both call applyAppCodes first to set network default codes on the shared
 * AdMixerManager. SDK callbacks become AdResult reports to the controller, and
 * interstitialReceived links the receive callback to the close callback.
 */
package com.valdalin.haad.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.valdalin.haad.AdConfig;
import com.valdalin.haad.AdController;
import com.valdalin.haad.AdProvider;
import com.valdalin.haad.AdResult;

import java.util.HashMap;

/**
 * This is the AdMixer-backed provider, and it reports every outcome to the controller. The
 * interstitial is started in show(); preload only reports failure.
 */
public class AdmixerProvider implements AdViewListener, InterstitialAdListener, AdProvider {
	static final String LOG_PREFIX = "AdMixer - ";
	/**
	 * Static, so the default codes are applied once per process across all instances.
	 */
	static boolean appCodesApplied = false;

	AdController controller;
	
	public AdmixerProvider(AdController controller){
		this.controller = controller;
	}

	@Override
	public void destroy() {
		if(bannerContainer != null){
			bannerContainer.removeAllViews();
			bannerContainer = null;
		}
		if(adView != null) {
			adView = null;
		}
		if(interstitialAd != null) {
			interstitialAd = null;
		}
	}

	@Override
	public void preload(Activity activity) {
		if(controller != null)
			controller.onInterstitialResult(this, AdResult.PRELOAD_INTERSTITIAL_FAILED, null);
	}

	
	RelativeLayout bannerContainer = null;
	@SuppressWarnings("deprecation")
	@Override
	public void showBanner(Activity activity, RelativeLayout bannerContainer) {
		applyAppCodes();
		// The container is stored even without a controller, but then no AdView is created or
		// added.
		this.bannerContainer = bannerContainer;
		if(controller != null) {
			AdInfo adinfo = new AdInfo(AdConfig.ADMIXER_ID);
			adinfo.setTestMode(AdConfig.TEST_MODE);
			adinfo.setThreadPriority(3);

			adView = new AdView(activity);
			adView.setAdInfo(adinfo, activity);
			adView.setAdapterOption("admob", "tagForChildDirectedTreatment", AdConfig.CHILD_DIRECTED);
			adView.setAdViewListener(this);

			// FILL_PARENT is the deprecated name for MATCH_PARENT, which is what the
			// SuppressWarnings above covers.
			RelativeLayout.LayoutParams lap = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			this.bannerContainer.addView(adView, lap);
		}
	}

	
	
	/**
	 * Carries the last outcome into onInterstitialAdClosed: true after onInterstitialAdReceived,
	 * false after a failure.
	 */
	boolean interstitialReceived = false;
	
	protected void applyAppCodes() {
		AdMixerManager mgr = AdMixerManager.getInstance();
		// If getInstance returns null the flag stays false, so a later call tries again; empty
		// config codes are skipped.
		if(mgr != null && !appCodesApplied) {
			appCodesApplied = true;
			if(!TextUtils.isEmpty(AdConfig.ADMOB_UNIT_ID_CPC))
				mgr.setAdapterDefaultAppCode("admob", AdConfig.ADMOB_UNIT_ID_CPC);
			if(!TextUtils.isEmpty(AdConfig.TAD_ID_CPC))
				mgr.setAdapterDefaultAppCode("tad", AdConfig.TAD_ID_CPC);
			if(!TextUtils.isEmpty(AdConfig.CAULY_APPCODE))
				mgr.setAdapterDefaultAppCode("cauly", AdConfig.CAULY_APPCODE);
		}
	}
	InterstitialAd interstitialAd = null;	
	
	@Override
	public void show(Activity activity) {
		applyAppCodes();
		if(controller != null) {
			AdInfo adinfo = new AdInfo(AdConfig.ADMIXER_ID);
			adinfo.setTestMode(AdConfig.TEST_MODE);
			adinfo.setThreadPriority(3);
			
			// A new InterstitialAd replaces the reference on every show, since nothing is
			// preloaded to reuse.
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdInfo(adinfo, activity);
			interstitialAd.setInterstitialAdListener(this);
			interstitialAd.setAdapterOption("admob", "tagForChildDirectedTreatment", AdConfig.CHILD_DIRECTED);
			interstitialAd.startInterstitial();
		}
		
		
	}

	@Override
	public void resume(Activity activity) {
		if (adView != null)
			adView.resume();
	}

	@Override
	public void pause(Activity activity) {
		if (adView != null) {
			adView.pause();
		}
	}

	AdView adView = null;

	/**
	 * Clicks are not reported to the controller.
	 */
	@Override
	public void onClickedAd(String adapterName, AdView adView) {


	}

	@Override
	public void onFailedToReceiveAd(int errorcode, String errormsg, AdView adView) {
		Log.i("HaadCtrl", LOG_PREFIX + "onFailedToReceiveAd - errorcode:" + errorcode + " " + errormsg);
		AdResult result = AdResult.NO_AD;
		HashMap<String, Object> extra = new HashMap<String, Object>();
		// Values are strings built by concatenation, so a null errormsg becomes the text "null";
		// these keys differ from the arg1 key that AdMobProvider uses.
		extra.put("errorcode", "" + errorcode);
		extra.put("errormsg", "" + errormsg);
		
		if(controller != null) {
			// Banner failures always report NO_AD, whatever the error code.
			controller.onBannerResult(this, result, extra);
		}
	}

	@Override
	public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
		Log.i("HaadCtrl", LOG_PREFIX + "onInterstitialAdClosed - " + controller);
		if(controller != null) {
			// Example: received then closed reports SUCCESS_PRE_INTERSTITIAL, then SUCCESS.
			if(interstitialReceived) {
				controller.onInterstitialResult(this, AdResult.SUCCESS, null);
			} else {
				controller.onInterstitialResult(this, AdResult.NO_AD, null);
			}
		}
	}

	@Override
	public void onInterstitialAdFailedToReceive(int errorcode, String errormsg, InterstitialAd interstitialAd) {
		Log.i("HaadCtrl", LOG_PREFIX + "onInterstitialAdFailedToReceive - " + controller);
		// An interstitial that was not received is never shown, so it never closes: NO_AD is
		// reported here.
		interstitialReceived = false;
		if(controller != null) {
			controller.onInterstitialResult(this, AdResult.NO_AD, null);
		}
	}

	@Override
	public void onInterstitialAdReceived(String adapterName, InterstitialAd interstitialAd) {
		Log.i("HaadCtrl", LOG_PREFIX + "onInterstitialAdReceived - " + controller);
		if(controller != null) {
			controller.onInterstitialResult(this, AdResult.SUCCESS_PRE_INTERSTITIAL, null);
		}
		interstitialReceived = true;
	}

	/**
	 * No report here; SUCCESS_PRE_INTERSTITIAL has already gone out on receive.
	 */
	@Override
	public void onInterstitialAdShown(String adapterName, InterstitialAd interstitialAd) {


	}

	@Override
	public void onLeftClicked(String adapterName, InterstitialAd interstitialAd) {


	}

	@Override
	public void onReceivedAd(String adapterName, AdView adView) {
		Log.i("HaadCtrl", LOG_PREFIX + "onReceiveAd - " + adapterName);
		if(controller != null) {
			// Every received banner reports SUCCESS whichever network served it; adapterName is
			// only logged.
			controller.onBannerResult(this, AdResult.SUCCESS, null);
		}
	}

	@Override
	public void onRightClicked(String adapterName, InterstitialAd interstitialAd) {


	}
}
