// Stand-in for the AdMixer SDK (com.admixer): keeps each adapter's default app code.
package com.admixer;

import java.util.HashMap;

public class AdMixerManager {
	static AdMixerManager instance;

	final HashMap<String, String> defaultAppCodes = new HashMap<String, String>();

	public static synchronized AdMixerManager getInstance() {
		if(instance == null) {
			instance = new AdMixerManager();
		}
		return instance;
	}

	public void setAdapterDefaultAppCode(String adapterName, String appCode) {
		defaultAppCodes.put(adapterName, appCode);
	}
}
