// Stand-in for the Cauly SDK (com.fsn.cauly): interstitial callbacks.
package com.fsn.cauly;

public interface CaulyInterstitialAdListener {
	void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd);
	void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg);
	void onClosedInterstitialAd(CaulyInterstitialAd ad);
	void onLeaveInterstitialAd(CaulyInterstitialAd ad);
}
