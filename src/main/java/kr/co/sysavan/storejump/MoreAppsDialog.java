/*
 * Shows a web page of other apps inside a full-screen, untitled Dialog. Both show methods set the
 * style and a URL with a language parameter, inflate the layout, bind views, create the progress
 * handler, start loadPage, then build and show the dialog. The content area is resized only after
 * the dialog is shown. MoreAppsWebViewClient drives the progress spinner through progressHandler
 * and may call dismiss after a store jump. Every dismissal is passed on to dismissHandler.
 */
package kr.co.sysavan.storejump;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import java.util.Locale;

import kr.co.sysavan.storejump.ResourceIds.LayoutIds;
import kr.co.sysavan.storejump.ResourceIds.StringIds;
import kr.co.sysavan.storejump.ResourceIds.ViewIds;

@SuppressLint("SetJavaScriptEnabled")
public class MoreAppsDialog {
	
	Context context = null;
	/**
	 * Rebuilt by each show call; it receives what=1 when a page starts and what=2 when it
	 * finishes, both from the web client.
	 */
	Handler progressHandler = null;
	/**
	 * Optional. It is sent an empty message with what 0 on every dismissal of the dialog: close
	 * button, dismiss(), or a store jump.
	 */
	Handler dismissHandler = null;
	
	RelativeLayout rootLayout = null;
	RelativeLayout contentLayout = null;
	WebView webView = null;
	
	Dialog dialog = null;
	ImageView closeButton = null;
	ImageView backButton = null;
	ProgressBar progressBar = null;
	
    /**
     * When this is 0, both show methods return before building anything; other values are passed
     * through the web client to StoreJumper.dispatch.
     */
    int dialogStyle = 0;
    String url = "";
    
    public MoreAppsDialog(Context context, RelativeLayout rootLayout) {
        this.context = context;
        this.rootLayout = rootLayout;
    }

	// 새로운 Webview 를 생성하여 보여주는 함수.
    public void showMoreApps(int style, String url, int dialogSizeMode) {

        // setUrl runs before the checks below, so the stored URL already carries the language
        // parameter when it is tested.
        setDialogStyle(style);
        setUrl(url);

        // A style of 0 means nothing is inflated or shown.
        if (this.url.length() == 0 || dialogStyle == 0 ) return;
        
        // Width : Height = 3 : 4   
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics(); 
        
        View customView = View.inflate(this.context, LayoutIds.more_apps, null);
		
        // Views must be bound and progressHandler created before loadPage, which sets up webView
        // and hands the handler to the client. With no network, loadPage only shows a toast, but
        // the dialog below is still shown with an empty web view.
        bindViews(customView);
        createProgressHandler();
        loadPage();
        
        dialog = new Dialog(this.context);        
        
        dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (dismissHandler != null) {
                    dismissHandler.sendEmptyMessage(0);
                }
            }
        });
        
        // requestWindowFeature must come before setContentView, or Android rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // make dialog window transparent (remove white corner)
        
        // 상태바가 주는 영향을 무시.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(customView);
        dialog.show();
        
        // Content Layout Size 설정.
		LayoutParams params = (LayoutParams)contentLayout.getLayoutParams();
	
		// Example for a 1080x1920 screen: min is 1080, times 0.9 gives 972, so the content is 729
		// wide and 972 high, a 3:4 box. Any other mode keeps the inflated size.
		if (dialogSizeMode == LayoutMode.PARTIAL) {
			// Content Layout 이 부분화면 타입
			float maxWidthHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.9f;
			params.width = (int)(maxWidthHeight * 0.75f);
			params.height = (int)maxWidthHeight;
		} else if (dialogSizeMode == LayoutMode.FULL) {
			// Content Layout 이 전 체화면 타입
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
		}
		
		contentLayout.setLayoutParams(params);
	}
    
    /**
     * Follows showMoreApps, but first applies localeCode to the context's Resources, so later
     * string lookups through them, such as the connection-failed toast, use that language.
     */
    public void showMoreAppsLocalized(int style, String url, int dialogSizeMode, String localeCode, Application app) {
    	
    	setDialogStyle(style);
        setUrlWithLanguage(url, localeCode);
    	
        Resources activityRes = this.context.getResources(); 
        DisplayMetrics activityResDisplayMetrics = activityRes.getDisplayMetrics();
        // The configuration object is changed in place and then applied with updateConfiguration,
        // using the display metrics of the application's base context.
        Configuration activityResConfiguration = activityRes.getConfiguration();
        
        if (!(localeCode == null) && !localeCode.equals("")) {
        	activityResConfiguration.locale = new Locale(localeCode);
		}
        
		// This runs before the URL and style check, so the locale change stays even when no dialog
		// is shown, and it remains on those Resources after the dialog closes.
		activityRes.updateConfiguration(activityResConfiguration, app.getBaseContext().getResources().getDisplayMetrics());
		
        if (this.url.length() == 0 || dialogStyle == 0) {
        	return;
        }
        
        View customView = View.inflate(this.context, LayoutIds.more_apps, null);
		
        bindViews(customView);
        createProgressHandler();
        loadPage();
        
        dialog = new Dialog(this.context);        
        
        dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (dismissHandler != null) {
                    dismissHandler.sendEmptyMessage(0);
                }
            }
        });
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // make dialog window transparent (remove white corner)
        
        // 상태바가 주는 영향을 무시.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        dialog.setContentView(customView);
        dialog.show();
        
        // Content Layout Size 설정.
		LayoutParams params = (LayoutParams)contentLayout.getLayoutParams();
	
		if (dialogSizeMode == LayoutMode.PARTIAL) {
			// Content Layout 이 부분화면 타입
			float maxWidthHeight = Math.min(activityResDisplayMetrics.widthPixels, activityResDisplayMetrics.heightPixels) * 0.9f;
			params.width = (int)(maxWidthHeight * 0.75f);
			params.height = (int)maxWidthHeight;
		} else if (dialogSizeMode == LayoutMode.FULL) {
			// Content Layout 이 전체화면 타입
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
		}
		
		contentLayout.setLayoutParams(params);
    }
	
	/** View 를 찾아낸다. */
	private void bindViews(View view) {
		
		// All lookups use the fixed ids in ResourceIds; the layout must contain these views for
		// the casts and later calls to work.
		closeButton = (ImageView) view.findViewById(ViewIds.iv_close);
		progressBar = (ProgressBar) view.findViewById(ViewIds.pb_spin);
		webView = (WebView) view.findViewById(ViewIds.wv_main);
		backButton = (ImageView) view.findViewById(ViewIds.iv_back);
		contentLayout = (RelativeLayout) view.findViewById(ViewIds.rl_main);
        
        backButton.setVisibility(View.GONE);        	
        
		
		if (closeButton != null) {
			// Dismissing here triggers the dismiss listener and so notifies dismissHandler.
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}

		// Moves back only when the web view has history. The button is hidden at bind time, and
		// nothing in this class makes it visible.
		if (backButton != null) {
			backButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (webView != null && webView.canGoBack()) {
						webView.goBack();			
					}
				}
			});
		}
		
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}
	
	public static class ResultCode {
	    public static final int CODE_0 = 0;
	    public static final int CODE_1 = 1;
	    public static final int CODE_2 = 2;
	    public static final int CODE_3 = 3;
	    public static final int CODE_4 = 4;
	    public static final int CODE_5 = 5;
	}
	
	/**
	 * These values equal LayoutMode.FULL and PARTIAL, so callers may pass either set.
	 */
	public static class SizeMode {
	    // More Apps 사이즈 모드 1 : Full Screen 
	    public static final int FULL = 1;
	    
	    // More Apps 사이즈 모드 2 : Partial Screen
	    public static final int PARTIAL = 2;
	}
	
	// More Apps 의 레이아웃 모드
	class LayoutMode {
	    public static final int FULL = 1;
	    public static final int PARTIAL = 2;
	}
	
	private void createProgressHandler() {
		
		// The no-argument Handler binds to the Looper of the thread creating it, so the show
		// methods must run on a thread with one, normally the UI thread. Message values other than
		// 1 and 2 leave the spinner unchanged.
		progressHandler = new Handler() {

			public void handleMessage(Message msg) {
				
				if (msg.what == 1) {
					progressBar.setVisibility(View.VISIBLE);	
				} else if (msg.what == 2) {
					progressBar.setVisibility(View.GONE);
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/** MoreApps Dialog 를 종료시킨다 */
	public void dismiss() {
		// Before any show call the dialog is null and this does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/** Dialog Style 설정 **/
	public void setDialogStyle(int style) {	
		this.dialogStyle = style;
	}	
	
	/** MoreApps 에서 끝났을 때, Main Activity 에서 Handling 해주기 위해 사용 **/
	public void setDismissHandler(Handler handler) {
		this.dismissHandler = handler;
	}
	
	// 주어진 주소에 Search Term 을 붙여서 로딩.
	public void setUrl(String url) {
		// Examples with default language en: "page" becomes "page?language=en", "page?a=1" becomes
		// "page?a=1&language=en", and "page?language=ko" stays as it is.
		String languageKey = "language=";
		String urlParam = Locale.getDefault().getLanguage();
		
		if(url.contains("?")) {
			if(!url.contains(languageKey) ) { 		
				url += "&" + languageKey + urlParam;
			}
		} else {
			url += "?" + languageKey + urlParam;
		}
		
		this.url = url;
	}

	// 주어진 주소에 Search Term 과 Locale 을 붙여서 로딩.
	public void setUrlWithLanguage(String url, String localeCode) {
		// Example: "list?x=1" with localeCode ja becomes "list?x=1&language=ja"; a URL that has a
		// query already containing language= is left as it is.
		String languageKey = "language=";
		// A null or empty code takes the current locale's language, as setUrl does.
		String urlParam = (localeCode == null || localeCode.equals("")) ? Locale.getDefault().getLanguage() : localeCode;
		
		if(url.contains("?")) {
			if(!url.contains(languageKey) ) { 		
				url += "&" + languageKey + urlParam;
			}
		} else {
			url += "?" + languageKey + urlParam;
		}
		
		this.url = url;		
	}
	
	/**
	 * Returns false when there is no ConnectivityManager or no active network; otherwise it
	 * returns whether the active network is connected. getActiveNetworkInfo needs the
	 * ACCESS_NETWORK_STATE permission.
	 */
	public boolean isNetworkAvailable() {	
		
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectivityManager == null) {
			return available; 
		} else {			
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();			
			if (networkInfo == null) {
				return available;
			} else {
				available = networkInfo.isConnected();
			}	
		}		
		return available;		
	}
	
	/** MoreApps Web 페이지 로딩 */
	public void loadPage() {
		
		// With no network the web view gets neither a client nor a URL, so it stays blank.
		if (!isNetworkAvailable()) {
			Toast.makeText(context, context.getString(StringIds.connection_failed), Toast.LENGTH_LONG).show();
			return;			
		}
		
		try {
			
			// A new client is made for each load, carrying the style, spinner handler, context and
			// this dialog, so it can dismiss the dialog after a store jump.
			MoreAppsWebViewClient client = new MoreAppsWebViewClient();
			client.setup(dialogStyle, progressHandler, context, this);
			webView.setWebViewClient(client);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			// Pages are always fetched from the network rather than from the WebView cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.loadUrl(url);
			
		} catch (Exception e) {
        	// Any exception while configuring or loading gives the same toast as having no
        	// network.
        	Toast.makeText(context, context.getString(StringIds.connection_failed), Toast.LENGTH_LONG).show();
		}
	}
	
}
