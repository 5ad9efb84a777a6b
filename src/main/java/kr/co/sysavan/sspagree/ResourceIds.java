/*
 * Collects the generated R identifiers into static constants grouped by kind, so the agreement
 * classes refer to layouts, views, drawables and raw texts through one place. Each constant is
 * copied from R when its nested class is first loaded.
 */
package kr.co.sysavan.sspagree;

public final class ResourceIds {

	/**
	 * agree is inflated by AgreeDialog; simple_agree is the content view of SSSimpleAgree.
	 */
	public static final class LayoutIds {
		public static final int agree = R.layout.agree;
		public static final int simple_agree = R.layout.simple_agree;
	}

	/**
	 * Ids for views in both layouts; findViewById returns null for an id the current layout does
	 * not define.
	 */
	public static final class ViewIds {
		public static final int agree_root = R.id.agree_root;
		public static final int check_service_policy = R.id.check_service_policy;
		public static final int check_privacy_policy = R.id.check_privacy_policy;
		public static final int agree_bg = R.id.agree_bg;
		public static final int title = R.id.title;
		public static final int title_desc = R.id.title_desc;
		public static final int btn_agree = R.id.btn_agree;
		public static final int ibtn_agree = R.id.ibtn_agree;
		public static final int sv_eula = R.id.sv_eula;
		public static final int tv_service = R.id.tv_service;
		public static final int tv_privacy = R.id.tv_privacy;
		public static final int tv_service_title = R.id.tv_service_title;
		public static final int tv_privacy_title = R.id.tv_privacy_title;
		public static final int rl_eula_bottom = R.id.rl_eula_bottom;
		public static final int title_service_policy = R.id.title_service_policy;
		public static final int button_ok = R.id.button_ok;
		public static final int button_cancel = R.id.button_cancel;
		public static final int title_privacy_policy = R.id.title_privacy_policy;
		public static final int service_text = R.id.service_text;
		public static final int privacy_text = R.id.privacy_text;
		public static final int agree_dialog = R.id.agree_dialog;
	}

	public static final class DrawableIds {
		public static final int black_top_rounded_corner = R.drawable.black_top_rounded_corner;
		public static final int simple_agree_back = R.drawable.simple_agree_back;
		public static final int com_rounded_corner = R.drawable.com_rounded_corner;
		public static final int white_rounded_corner = R.drawable.white_rounded_corner;
	}

	/**
	 * service and privacy feed AgreeDialog.readRawText; simple_service and simple_privacy feed
	 * SSSimpleAgree.loadAgreementText.
	 */
	public static final class RawIds {
		public static final int service = R.raw.service;
		public static final int privacy = R.raw.privacy;
		public static final int simple_service = R.raw.simple_service;
		public static final int simple_privacy = R.raw.simple_privacy;
	}
}
