/*
 * Contract that every ad network adapter implements so AdController can show ads and forward
 * lifecycle events.
 */
package com.valdalin.haad;

import android.app.Activity;
import android.widget.RelativeLayout;

public interface AdProvider {
	void showBanner(final Activity activity, final RelativeLayout layout);
	void show(Activity activity);
	void preload(Activity activity);
	void pause(Activity activity);
	void resume(Activity activity);
	void destroy();
}
