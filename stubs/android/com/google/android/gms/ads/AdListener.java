// Stand-in for the AdMob SDK (com.google.android.gms.ads): callbacks of an ad load.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdLeftApplication() {}
	public void onAdLoaded() {}
}
