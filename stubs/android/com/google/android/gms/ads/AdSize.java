// Stand-in for the AdMob SDK (com.google.android.gms.ads): banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
	/** Full screen width, height by screen size (-1 / -2 as in the SDK). */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
