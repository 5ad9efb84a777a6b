// Stand-in for the AdMob SDK (com.google.android.gms.ads): an interstitial that loads no ad and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	AdListener adListener;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.reportNoFill(adListener);
	}

	/** Never loaded here. */
	public boolean isLoaded() {
		return false;
	}

	/** Nothing loaded, nothing to show. */
	public void show() {}
}
