// Stand-in for the AdMob SDK (com.google.android.gms.ads): a banner view that loads no ad and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.reportNoFill(adListener);
	}

	public void pause() {}

	public void resume() {}

	public void destroy() {}
}
