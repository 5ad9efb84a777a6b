// Stand-in for the AdMob SDK (com.google.android.gms.ads): banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
