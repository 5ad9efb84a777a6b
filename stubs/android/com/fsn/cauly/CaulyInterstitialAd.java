// Stand-in for the Cauly SDK (com.fsn.cauly): an interstitial that loads no ad and reports no fill (code 200).
package com.fsn.cauly;

import android.app.Activity;

public class CaulyInterstitialAd {
	static final int NO_FILLED_AD = 200;

	CaulyInterstitialAdListener listener;

	public void setAdInfo(CaulyAdInfo adInfo) {}

	// sic: the SDK's spelling
	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(listener != null) {
					listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, NO_FILLED_AD, "No filled AD");
				}
			}
		});
	}

	/** Nothing loaded, nothing to show. */
	public void show() {}

	public void cancel() {
		listener = null;
	}
}
