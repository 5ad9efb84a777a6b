// Stand-in for the AdMixer SDK (com.admixer): banner callbacks.
package com.admixer;

public interface AdViewListener {
	void onClickedAd(String adapterName, AdView adView);
	void onFailedToReceiveAd(int errorCode, String errorMsg, AdView adView);
	void onReceivedAd(String adapterName, AdView adView);
}
