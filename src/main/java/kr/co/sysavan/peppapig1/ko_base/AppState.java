package kr.co.sysavan.peppapig1.ko_base;

/** Cleared when the app hands over to KakaoTalk. */
public class AppState {
	/**
	 * Starts true in each new process.
	 */
	public static boolean active = true;
}
