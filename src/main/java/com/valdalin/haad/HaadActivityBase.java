/*
 * Ties an AdController's life to this activity: initHaad builds it from the two layouts and the
 * options, sets the fail listener and may preload an interstitial, and the pause, resume and
 * destroy hooks forward to it. Until initHaad runs, the hooks do nothing because the controller is
 * null.
 */
package com.valdalin.haad;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * Activity that owns an AdController and forwards its lifecycle to it.
 */
public class HaadActivityBase extends Activity {
	AdController adController = null;

	public void initHaad(RelativeLayout cpcLayout, RelativeLayout cpmLayout, boolean preloadInterstitial,
			JSONObject option, AdController.AdFailListener failListener)
	{
		adController = new AdController(this, cpcLayout, cpmLayout, option);
		adController.setFailListener(failListener);
		if(preloadInterstitial) {
			adController.preloadInterstitial();
		}
	}

	public AdController getAdController() {
		return adController;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(adController != null) {
			adController.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adController != null) {
			adController.onResume(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed and cleared before super.onDestroy, so no later hook reaches it.
		if(adController != null) {
			adController.destroy();
			adController = null;
		}
		super.onDestroy();
	}
}
