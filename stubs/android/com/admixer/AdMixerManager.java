// Stand-in for the AdMixer SDK (com.admixer): the adapters' default app codes mean nothing without an ad.
package com.admixer;

public class AdMixerManager {
	static final AdMixerManager instance = new AdMixerManager();

	public static AdMixerManager getInstance() {
		return instance;
	}

	public void setAdapterDefaultAppCode(String adapterName, String appCode) {}
}
