// Stand-in for the AdMixer SDK (com.admixer): a banner view that loads no ad and reports no fill.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AdView extends View {
	AdViewListener listener;

	public AdView(Context context) {
		super(context);
	}

	/** Starts the request; its answer (no fill) goes to the listener set by then. */
	public void setAdInfo(AdInfo adInfo, Activity activity) {
		AdInfo.post(new Runnable() {
			@Override
			public void run() {
				if(listener != null) {
					listener.onFailedToReceiveAd(AdInfo.NO_AD, AdInfo.NO_AD_MESSAGE, AdView.this);
				}
			}
		});
	}

	public void setAdapterOption(String adapterName, String key, Object value) {}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void pause() {}

	public void resume() {}
}
