/*
 * An about screen that, when paused, asks for a fade-in/fade-out transition before letting the
 * parent activity handle the pause.
 */
package kr.co.sysavan.peppapig1.ko_base;

import kr.co.sysavan.sspabout.AboutParentActivity;

public class AboutView extends AboutParentActivity {



	@Override
	protected void onPause() {
		overridePendingTransition(ResourceIds.Anim.activity_fade_in,ResourceIds.Anim.activity_fade_out);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
