// Stand-in for the AdMixer SDK (com.admixer): an interstitial that loads no ad; it reports the failure (an ad never received never shows or closes).
package com.admixer;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	InterstitialAdListener listener;

	public InterstitialAd(Context context) {}

	public void setAdInfo(AdInfo adInfo, Activity activity) {}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setAdapterOption(String adapterName, String key, Object value) {}

	public void startInterstitial() {
		AdInfo.post(new Runnable() {
			@Override
			public void run() {
				if(listener != null) {
					listener.onInterstitialAdFailedToReceive(AdInfo.NO_AD, AdInfo.NO_AD_MESSAGE, InterstitialAd.this);
				}
			}
		});
	}
}
