/*
 * Connects the Cauly ad SDK to the AdController by turning SDK callbacks into AdResult reports.
 * Banners are not requested at all: showBanner posts a NO_AD result to the controller's handler.
 * Interstitials start in show, which builds ad info from AdConfig and requests an ad with this
 * object as the listener. The SDK then calls back into onReceiveInterstitialAd or
 * onFailedToReceiveInterstitialAd, and after that onClosedInterstitialAd. The listener field is
 * shared by all these callbacks and is cleared after most final results, so any later callback
 * reports nothing.
 */
package com.valdalin.haad.adapter;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.valdalin.haad.AdConfig;
import com.valdalin.haad.AdController;
import com.valdalin.haad.AdProvider;
import com.valdalin.haad.AdResult;

import java.util.HashMap;

//------------------------------------------------------------------------------
public class CaulyProvider implements CaulyAdViewListener, CaulyInterstitialAdListener, AdProvider
{
    final static String LOG_PREFIX = "Cauly - ";

    final int CODE_0 = 0;
    final int CODE_100 = 100;
    final int CODE_200 = 200;
    final int CODE_400 = 400;
    final int CODE_500 = 500;
    final int CODE_MINUS_200 = -200;
    final int CODE_MINUS_100 = -100;

    /**
     * Receives every result from this provider. It is set to null after NO_AD,
     * TIMEOUT_INTERSTITIAL, a failure or an interstitial close, but it is kept after a banner
     * SUCCESS or SUCCESS_PRE_INTERSTITIAL so that a later callback can still report.
     */
    AdController listener;

    // Cauly 관련 변수들
    CaulyAdView adView;
    /**
     * Rebuilt by every show call and handed to that call's interstitial; destroy drops it.
     */
    CaulyAdInfo adInfo;

    RelativeLayout container;

    boolean interstitialRequested = false;

//------------------------------------------------------------------------------
    public CaulyProvider(AdController _listener)
    {
        listener = _listener;
    }

//------------------------------------------------------------------------------
    @Override
    public void destroy() {
        // Views are removed from the container before the banner view is destroyed, and each field
        // is nulled, so a second destroy call does nothing.
        if(container != null) {
            container.removeAllViews();
            container = null;
        }
        if(adView != null) {
            adView.destroy();
            adView = null;
        }
        adInfo = null;
    }

//------------------------------------------------------------------------------
    @Override
    public void preload(final Activity parent)
    {
        // Preloading is never attempted here: every call reports PRELOAD_INTERSTITIAL_FAILED at
        // once, synchronously on the calling thread.
        if (listener != null) {
            listener.onInterstitialResult(this, AdResult.PRELOAD_INTERSTITIAL_FAILED, null);
        }
    }

//------------------------------------------------------------------------------
    @Override
    public void showBanner(final android.app.Activity parent, RelativeLayout container)
    {
        if (listener != null)
        {
            // No banner view is created. The NO_AD result is posted to the controller's handler,
            // so showBanner returns before onBannerResult runs. The listener is checked again
            // inside the runnable because another callback may have cleared it in between. Here
            // errorcode holds a message string, while the SDK failure callbacks store an int under
            // the same key.
            listener.getHandler().post(new Runnable()
            {

                @Override
                public void run()
                {
                    if (listener != null)
                    {
                        HashMap<String, Object> error = new HashMap<String, Object>();
                        error.put("errorcode", "No supported more. Use Admixer");
                        listener.onBannerResult(CaulyProvider.this, AdResult.NO_AD, error);
                        listener = null;
                    }
                }
            });
        }
    }

//------------------------------------------------------------------------------
    @Override    
    public void show(Activity activity)
    {
        // Each call builds fresh ad info and a new interstitial object that is not kept in a
        // field, so later show or cancel calls reach it only through the instance passed to the
        // callbacks.
        interstitialRequested = true;

        // 전면광고 life cycle
        // 수신 시작
        adInfo = new CaulyAdInfoBuilder(AdConfig.CAULY_APPCODE)
        .age(AdConfig.age)
        .effect("None")		
	           		.allowcall(false)
	           		.dynamicReloadInterval(true)
        .gps("off")
	           		.threadPriority(3)
        .build();
        CaulyInterstitialAd interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(adInfo);
        interstitialAd.setInterstialAdListener(this);
        // The request is asynchronous; its outcome arrives later in one of the interstitial
        // receive callbacks.
        interstitialAd.requestInterstitialAd(activity);

    }

//------------------------------------------------------------------------------
    @Override
    public void resume(Activity activity)
    {
    }

//------------------------------------------------------------------------------
    @Override
    public void pause (Activity activity)
    {
    }

//------------------------------------------------------------------------------
    @Override
    public void onCloseLandingScreen(CaulyAdView ad)
    {
        // After the user returns from a landing page, the banner is reloaded only while a
        // controller is still attached and a banner view exists.
        if(listener != null && adView != null)
            adView.reload();
    }

//------------------------------------------------------------------------------
    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd ad)
     {
         Log.i("HaadCtrl", LOG_PREFIX + " onClosedInterstitialAd()");

         // Closing the displayed interstitial is reported as SUCCESS, which follows the
         // SUCCESS_PRE_INTERSTITIAL sent when the ad was received. The listener is then cleared
         // even if it was already null.
         if (listener != null)
         {
             listener.onInterstitialResult(this, AdResult.SUCCESS, null);
         }    
         listener = null;    
     }

//------------------------------------------------------------------------------
    @Override
    public void onFailedToReceiveAd(CaulyAdView ad, int errCode, String errMsg)
    {
        Log.i("HaadCtrl", LOG_PREFIX + " onFailedToReceiveAd(" + errMsg + ") errorcode: " + errCode);

        if(listener != null)
        {   
            // Carries the SDK's message under errormsg and its integer code under errorcode.
            HashMap<String, Object> error = new HashMap<String, Object>();
            error.put("errormsg", errMsg);
            error.put("errorcode", errCode);
            listener.onBannerResult(this, AdResult.NO_AD, error);
            listener = null;
        }
    }

//------------------------------------------------------------------------------
    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errCode, String errMsg)
    {
        Log.i("HaadCtrl", LOG_PREFIX + " onFailedToReceiveInterstitialAd(" + errMsg + ") errorcode: " + errCode);

        if(listener != null)
        {   
            // Same error map shape as the banner failure, but reported through
            // onInterstitialResult.
            HashMap<String, Object> error = new HashMap<String, Object>();
            error.put("errormsg", errMsg);
            error.put("errorcode", errCode);
            listener.onInterstitialResult(this, AdResult.NO_AD, error);
            listener = null;
        }
    }

//------------------------------------------------------------------------------
    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd ad)
     {
         Log.i("HaadCtrl", LOG_PREFIX + " onLeaveInterstitialAd()");
     }

//------------------------------------------------------------------------------
    @Override
    public void onReceiveAd(CaulyAdView ad, boolean isChargeableAd)
    {
        // Example: isChargeableAd false with allowNonChargeable false gives NO_AD with a message
        // under errorcode and detaches the listener; if either flag is true, the result is SUCCESS
        // instead.
        if(isChargeableAd == false && AdConfig.allowNonChargeable == false)
        {
            Log.i("HaadCtrl", LOG_PREFIX + " Non ChargableAd()");

            if(listener != null)
            {
                HashMap<String, Object> error = new HashMap<String, Object>();
                error.put("errorcode", "Non chargableAd");
                listener.onBannerResult(this, AdResult.NO_AD, error);
                listener = null;
            }
        }
        else
        {
            if (listener != null)
            {
                // The listener is kept after success, so a later banner failure or landing-page
                // reload can still reach the controller.
                listener.onBannerResult(this, AdResult.SUCCESS, null);
            }
        }
    }

//------------------------------------------------------------------------------
    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd interstitialAd, boolean isChargeableAd)
    {
        // The checks run in this order: no controller means the ad is cancelled silently; a
        // non-chargeable ad that is not allowed means cancel and NO_AD; a controller that reports
        // its CPM timeout means cancel and TIMEOUT_INTERSTITIAL; otherwise the ad is shown.
        if(listener != null)
        {
            if(isChargeableAd == false && AdConfig.allowNonChargeable == false)
            {
                interstitialAd.cancel();
                listener.onInterstitialResult(this, AdResult.NO_AD, null);
                listener = null;
            }
            else
            {
                if(listener.isCpmTimedOut() == false)
                {
                    // SUCCESS_PRE_INTERSTITIAL is reported before show is called, so the
                    // controller learns of the display before it happens. The listener stays
                    // attached so that onClosedInterstitialAd can send the final SUCCESS.
                    listener.onInterstitialResult(this, AdResult.SUCCESS_PRE_INTERSTITIAL, null);
                    interstitialAd.show();
                }
                else
                {
                    interstitialAd.cancel();
                    listener.onInterstitialResult(this, AdResult.TIMEOUT_INTERSTITIAL, null);
                    listener = null;
                }
            }
        }
        else
        {
            // An ad that arrives after the listener was cleared, for example after a timeout or
            // failure was already reported, is discarded.
            interstitialAd.cancel();
        }
    }

//------------------------------------------------------------------------------
    @Override
    public void onShowLandingScreen(CaulyAdView ad)
    {
    }


}
