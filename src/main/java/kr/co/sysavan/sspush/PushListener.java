package kr.co.sysavan.sspush;

import android.content.Context;

/**
 * One push service's side of registration and the activity lifecycle.
 */
public interface PushListener {
	/**
	 * PushPrefs.init calls this once with the builder it was given.
	 */
	void register(Context context, PushBuilder pushBuilder);

	void unregister(Context context);

	void onActivityResume(Context context);

	void onActivityPause(Context context);
}
