package kr.co.sysavan.peppapig1.ko_base;

/** Runtime switches: the network and playback checks clear them, a push fills pendingMessage. */
public class Settings {
	public static boolean debugEnabled = false;
	/** Cleared when the intro video can't play. */
	public static boolean moviePlayable = true;
	/** Cleared after the offline dialog, so it shows once. */
	public static boolean offlineDialogPending = true;
	/** Cleared on 3G. */
	public static boolean threeGResetPending = true;
	/** Downloads go ahead on 3G while set. */
	public static boolean autoDownloadEnabled = true;
	/**
	 * null when no push message is waiting.
	 */
	public static String pendingMessage = null;
}
