// Stand-in for the AdMixer SDK (com.admixer): the settings of one ad request.
package com.admixer;

public class AdInfo {
	public AdInfo(String appKey) {}

	public void setTestMode(boolean testMode) {}

	public void setThreadPriority(int threadPriority) {}

	/** No ad service here: every request ends in no fill, posted like a network answer. */
	static final int NO_AD = 1;
	static final String NO_AD_MESSAGE = "No ad";

	static void post(Runnable answer) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(answer);
	}
}
