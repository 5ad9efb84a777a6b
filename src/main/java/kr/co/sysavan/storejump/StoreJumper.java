/*
 * Turns a URL from a WebView into a store launch: dispatch picks a handler by store id 1 to 5 and
 * returns false for any other id. Three handlers take an app id from a dummy API URL and launch
 * that store's product scheme, falling back to a web page if no app handles it. The other two
 * launch the URL itself when it carries their app scheme; otherwise they remember an app id from a
 * dummy URL for a later fallback. True means a launch was scheduled.
 */
package kr.co.sysavan.storejump;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

class StoreJumper
{
	/**
	 * Set only by jumpToSamsungApps from an earlier dummy URL and read only in its web fallback.
	 * Without such an earlier call, that fallback opens nothing.
	 */
	private static String samsungProductId = null;
	/**
	 * Set only by jumpToNstore from an earlier dummy URL, and used the same way by its fallback.
	 */
	private static String nstoreProductId = null;

	public static Boolean dispatch(Context context, int storeId, WebView view, String url) {
		switch (storeId) {
			case 1: return jumpToTstore(context, view, url);
			case 2: return jumpToOzStore(context, view, url);
			case 3: return jumpToMarket(context, view, url);
			case 4: return jumpToNstore(context, view, url);
			case 5: return jumpToSamsungApps(context, view, url);
			default:return false;
		}
	}

	public static Boolean jumpToTstore(final Context context, WebView view, String url) {
		final String appId = extractAppId(url);
		if (appId.length() > 0) {
			Toast.makeText(context, context.getString(ResourceIds.StringIds.app_jump_message), Toast.LENGTH_SHORT).show();

			// new Handler() binds to the calling thread's looper, so the caller must be on a
			// looper thread such as the UI thread. The toast shows first and the store opens 500
			// ms later.
			new Handler().postDelayed(new Runnable() {                
				public void run() {
					try {
						String product_url = "tstore://PRODUCT_VIEW/"+appId+"/0";
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product_url)));
					} catch (android.content.ActivityNotFoundException e) {
						String product_url = "http://m.tstore.co.kr/userpoc/mp.jsp?pid="+appId;
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product_url)));
					}
				}
			}, 500);

			return true;
		}

		return false;
	}

	private static String extractAppId(String url) {
		final String prefix = "ssbooks-dummy://api?";
		if (!url.contains(prefix)) {
			return "";
		} 

		Uri uri = Uri.parse(url);
		if (uri == null) {
			return "";
		}

		String action = uri.getQueryParameter("action");
		if (action == null) {
			return "";
		} else if (!action.equalsIgnoreCase("open")) {
			return "";
		}

		String appid = uri.getQueryParameter("appid");
		if (appid != null && appid.length() > 0) {
			return appid;
		}

		return "";
	}

	public static Boolean jumpToOzStore(final Context context, WebView view, String url) {
		final String appId = extractAppId(url);
		if (appId.length() > 0) {
			Toast.makeText(context, context.getString(ResourceIds.StringIds.app_jump_message), Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {                
				public void run() {
					try {
						String product_url = "ozstore://STORE/PID="+appId;
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product_url)));
					} catch (android.content.ActivityNotFoundException e) {
						String product_url = "http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid="+appId;
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product_url)));
					}
				}
			}, 500);

			return true;
		}

		return false;
	}

	public static Boolean jumpToMarket(final Context context, WebView view, String url) {
		final String appId = extractAppId(url);

		if (appId.length() > 0) {
			Toast.makeText(context, context.getString(ResourceIds.StringIds.app_jump_message), Toast.LENGTH_SHORT).show();
			
			new Handler().postDelayed(new Runnable() {                
				public void run() {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + appId));
						context.startActivity(intent);
					} catch (android.content.ActivityNotFoundException e) {
						String product_url = "http://market.android.com/details?id=" + appId;
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product_url)));
					}
				}
			}, 500);
			
			return true;
		}

		return false;
	}

	public static Boolean jumpToNstore(final Context context, WebView view, final String url) {
		// url 에 appstore:// 이 포함되어있다면 네스토어 있는걸로 간주
		if (url.contains("appstore://")) {
			Toast.makeText(context, context.getString(ResourceIds.StringIds.app_jump_message), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {                
				public void run() {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (android.content.ActivityNotFoundException e) {
						// With no stored id, a missing app leads to no launch at all and no
						// message beyond the toast.
						if (nstoreProductId != null) {
							String product_url = "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId="+nstoreProductId;
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product_url)));
						}
					}
				}
			}, 500);
			
			return true;
		} else if (extractAppId(url).length() > 0) {
			nstoreProductId = extractAppId(url);
		}
		
		return false;
	}

	public static Boolean jumpToSamsungApps(final Context context, WebView view, final String url) {
		final String appId = extractAppId(url);

		// url 에 samsungapps:// 이 포함되어있다면 삼성앱이 설치되어있는걸로 간주
		if (url.contains("samsungapps://")) {
			Toast.makeText(context, context.getString(ResourceIds.StringIds.app_jump_message), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {                
				public void run() {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (android.content.ActivityNotFoundException e) {
						if (samsungProductId != null) {
							String product_url = "http://www.samsungapps.com/mercury/topApps/topAppsDetail.as?productId="+samsungProductId;
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product_url)));
						}
					}
				}
			}, 500);
			
			return true;
		} else if (extractAppId(url).length() > 0) {
			samsungProductId = extractAppId(url);
		}

		return false;
	}
}
