package kr.co.sysavan.peppapig1.ko_base;

import android.app.Activity;

/** Screens that fade in and out. */
public class TransitionActivity extends Activity {

	/**
	 * Every subclass gets the fade whenever it is paused, whatever screen follows.
	 */
	@Override
	protected void onPause() {
		// Set in onPause so the fade applies to the screen change that is under way.
		overridePendingTransition(ResourceIds.Anim.activity_fade_in, ResourceIds.Anim.activity_fade_out);
		super.onPause();
	}
}
