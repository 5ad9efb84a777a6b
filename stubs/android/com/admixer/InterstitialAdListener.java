// Stand-in for the AdMixer SDK (com.admixer): interstitial callbacks.
package com.admixer;

public interface InterstitialAdListener {
	void onInterstitialAdClosed(InterstitialAd interstitialAd);
	void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd interstitialAd);
	void onInterstitialAdReceived(String adapterName, InterstitialAd interstitialAd);
	void onInterstitialAdShown(String adapterName, InterstitialAd interstitialAd);
	void onLeftClicked(String adapterName, InterstitialAd interstitialAd);
	void onRightClicked(String adapterName, InterstitialAd interstitialAd);
}
