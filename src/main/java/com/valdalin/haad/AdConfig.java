package com.valdalin.haad;

/**
 * Process-wide ad settings. AdController.loadAdConfig fills the ids from the options; the
 * providers read them.
 */
public class AdConfig {
	/**
	 * Static fields, one copy per process; a change reaches every provider that reads the field
	 * afterwards.
	 */
	public static boolean TEST_MODE = false;
	public static boolean ADMOB_TEST_MODE = false;
	public static String ADMOB_TEST_DEVICE = "";
	public static boolean CHILD_DIRECTED = true;

	public static String ADMOB_UNIT_ID_CPC = "";
	public static String ADMOB_UNIT_ID_CPM = "";
	public static boolean ADMOB_USE_PROGRESSDLG = true;

	public static String CAULY_APPCODE = "";
	public static String age = "all";
	public static boolean allowNonChargeable = false;

	public static String ADMIXER_ID = "";

	public static String TAD_ID_CPC = "";
	public static String TAD_ID_CPM = "";
}
