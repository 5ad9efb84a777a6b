// Stand-in for the AdMob SDK (com.google.android.gms.ads): the request options; the stand-in serves no ad.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
	static final int ERROR_CODE_NO_FILL = 3;

	public static final class Builder {
		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		/**
		 * Options are dropped here; AdMob's request keeps them.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** No ad service here: every load ends in the listener's no-fill callback, posted like a network answer. */
	static void reportNoFill(final AdListener listener) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
