/*
 * Push listener used when no provider is chosen: register only passes an empty token to
 * PushPrefs.setToken, and the other three callbacks do nothing.
 */
package kr.co.sysavan.sspush;

import android.content.Context;

public class NoOpPushListener implements PushListener {

	@Override
	public void register(Context context, PushBuilder pushBuilder) {
		PushPrefs.setToken(context.getApplicationContext(), "");
	}

	@Override
	public void unregister(Context context) {
		// Do nothing.
	}

	@Override
	public void onActivityResume(Context context) {
		// Do nothing.
	}

	@Override
	public void onActivityPause(Context context) {
		// Do nothing.
	}
}
