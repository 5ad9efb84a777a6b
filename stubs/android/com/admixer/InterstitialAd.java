// Stand-in for the AdMixer SDK (com.admixer): an interstitial that loads no ad; it reports the failure, then the close.
package com.admixer;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class InterstitialAd {
	final Context context;
	AdInfo adInfo;
	InterstitialAdListener listener;
	final HashMap<String, Object> adapterOptions = new HashMap<String, Object>();

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setAdapterOption(String adapterName, String key, Object value) {
		adapterOptions.put(adapterName + "." + key, value);
	}

	public void startInterstitial() {
		AdInfo.post(new Runnable() {
			@Override
			public void run() {
				if(listener != null) {
					listener.onInterstitialAdFailedToReceive(AdInfo.NO_AD, AdInfo.NO_AD_MESSAGE, InterstitialAd.this);
					listener.onInterstitialAdClosed(InterstitialAd.this);
				}
			}
		});
	}
}
