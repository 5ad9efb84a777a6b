package com.valdalin.haad;

/**
 * Outcome a provider reports to AdController.onBannerResult / onInterstitialResult.
 */
public enum AdResult {
	/**
	 * Code that stores ordinal() depends on this order, so add new values only at the end.
	 */
	SUCCESS,
	NO_AD,
	SUCCESS_PRE_INTERSTITIAL,
	PRELOADED_INTERSTITIAL,
	PRELOAD_INTERSTITIAL_FAILED,
	TIMEOUT_INTERSTITIAL
}
