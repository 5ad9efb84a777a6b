/*
 * Shows a web page inside a WebView under a header of title, title-bar and back images, and routes
 * non-web links out to other apps. onCreate picks one of two launch modes from the "type" extra.
 * "new" maps the "title" and "lang" extras to a localized title image and loads the "url" extra.
 * Any other value takes the url from the extras, checks connectivity and appends a language query
 * parameter. The pageType field is written in onCreate before the title image is chosen. The
 * WebView's timers follow the activity through pause, resume and destroy.
 */
package kr.co.sysavan.sspabout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import kr.co.sysavan.sspabout.AboutResources.Drawables;
import kr.co.sysavan.sspabout.AboutResources.Ids;
import kr.co.sysavan.sspabout.AboutResources.Layouts;

public class AboutParentActivity extends Activity 
{
	//패런츠 페이지 URL
	String url = "";
	/**
	 * Stays TO_PARENT unless the "new" launch mode in onCreate replaces it with NOTICE, PRIVACY or
	 * TERMS.
	 */
	AboutPage pageType = AboutPage.TO_PARENT;
	
	/**
	 * setTitleImage maps only TO_PARENT and HELP, and setTitleImageForLanguage maps NOTICE,
	 * PRIVACY and TERMS, falling back to NOTICE.
	 */
	public enum AboutPage
	{
		TO_PARENT,
		HELP,
		
		NOTICE,
		PRIVACY,
		TERMS
		
	}
	
	/**
	 * Returns true for Wi-Fi, or for mobile with a known subtype; it returns false for a missing
	 * system service, no active network, or any other network type.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// A null from either service ends the check with false, even if a usable network exists.
		if (connectivityManager == null || telephonyManager == null) {
			return false;
		}

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			int networkType = info.getType();

			int subType = info.getSubtype();

			if (networkType == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else if (networkType == (ConnectivityManager.TYPE_MOBILE)) {
				// A mobile connection whose subtype is NETWORK_TYPE_UNKNOWN counts as unavailable.
				if (subType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	
	public void setTitleImage(AboutPage type)
	{
		// Any type other than TO_PARENT or HELP leaves titleId at 0, and that value reaches
		// setImageResource unchanged.
		int titleId = 0;
		
		switch(type)
		{
		     case TO_PARENT:
		    	 
		    	 titleId = Drawables.about_title_to_parent;
		    	 break;
		    	 
	      	case HELP:
	     	titleId = Drawables.about_title_help;
	     	break;
		}
		
		ImageView iv = (ImageView)findViewById(Ids.about_title);
		iv.setImageResource(titleId);
	}
	
	/**
	 * Picks the Korean image set only for the exact string "ko"; null, "KO" or any other language
	 * gets the English set. Example: (TERMS, "ko") gives about_title_terms_ko, and (HELP, "en")
	 * falls to about_title_notice_en.
	 */
	public void setTitleImageForLanguage(AboutPage type, String appLang)
	 {
	  int titleId = 0;
	  
	  if(appLang != null && appLang.equals("ko"))
	  {
		  switch(type)
		  {
		  case NOTICE:
			  titleId = Drawables.about_title_notice_ko;
			  break;
			  
		  case PRIVACY:
			  titleId = Drawables.about_title_privacy_ko;
			  break;
			  
		  case TERMS:
			  titleId = Drawables.about_title_terms_ko;
			  break;
			  
		  default:
			  titleId = Drawables.about_title_notice_ko;
			  break;
		  }
		  
	  }
	  else
	  {
		  switch(type)
		  {
		  case NOTICE:
			  titleId =    Drawables.about_title_notice_en;
			  break;
			  
		  case PRIVACY:
			  titleId =    Drawables.about_title_privacy_en;
			  break;
			  
		  case TERMS:
			  titleId =    Drawables.about_title_terms_en;
			  break;
			  
		  default:
			  titleId =    Drawables.about_title_notice_en;
			  break;
		  }
		  
	  }
	  ImageView iv = (ImageView)findViewById(Ids.about_title);
	  iv.setImageResource(titleId);
	  // The new-style mode also swaps the title bar and back button artwork, which setTitleImage
	  // leaves alone.
	  iv = (ImageView)findViewById(Ids.about_title_bar);
	  iv.setImageResource(Drawables.about_title_bar_new);
	  iv = (ImageView)findViewById(Ids.about_btn_back);
	  iv.setImageResource(Drawables.about_btn_close_new);
	 }
	
    @Override
    public void onConfigurationChanged( Configuration config )
    {
    	super.onConfigurationChanged(config);
    }

    
    /**
     * Returning false lets the WebView load the URL itself, and true means another app took it. If
     * no activity can handle the intent, it returns false, so the WebView gets the URL back.
     */
    private class ParentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
        	boolean handled = false;
        	if( url.startsWith( "http://" ) || url.startsWith( "https://" ) ) {
        		handled = false;
        	}
        	else {
        		// This browsable intent, tagged with this package, is started only for schemes
        		// other than sms, tel and mailto.
        		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
                intent.addCategory( Intent.CATEGORY_BROWSABLE );
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                
                try {
	                if (url.startsWith("sms:")) {
	                	Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	                	startActivity(sms);
	                	handled = true;
				    } else if (url.startsWith("tel:")) {
				    	// ACTION_DIAL opens the dialer with the number filled in, without placing
				    	// the call.
				    	Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				    	startActivity(tel);
				    	handled = true;
				    } else if (url.startsWith("mailto:")){
				    	Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				    	startActivity(email);
				    	handled = true;
				    } else {
			        	
	                	startActivity(intent);
	                	handled = true;
		        	} 
	        	}
	        	catch ( ActivityNotFoundException e ) {
	        		handled = false;
	        		
			    } 
        	}
        	
            return handled;
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The layout must hold about_web, about_title, about_title_bar and about_btn_back, or the
        // unchecked findViewById casts below fail.
        setContentView(Layouts.about_parent);

	        WebView wv = (WebView) ( findViewById( Ids.about_web ) );
			wv.setWebViewClient( new ParentWebViewClient() );
			wv.getSettings().setJavaScriptEnabled( true );
			wv.getSettings().setLoadWithOverviewMode( true );
			wv.getSettings().setUseWideViewPort( true );
			// Pages are not served from cache, so each load fetches from the network.
			wv.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
			Intent intent = getIntent();
			
			if(intent != null)
			{
				
				String type = intent.getStringExtra("type");
				// Example: type "new", title "privacy", lang missing gives PRIVACY with the device
				// language, and the url extra is loaded as given. This branch has no connectivity
				// check and adds no language parameter.
				if(type != null && type.equals("new"))
				{
					String pt = intent.getStringExtra( "title" );
					String lang = intent.getStringExtra("lang");
					

					{
						// A missing or unrecognized title falls back to NOTICE.
						if(pt == null)
						{
							pageType = AboutPage.NOTICE;
						} 
						else if(pt.equals("privacy"))
						{
							pageType = AboutPage.PRIVACY;
						} 
						else if(pt.equals("terms"))
						{
							pageType = AboutPage.TERMS;
						}
						else
						{
							pageType = AboutPage.NOTICE;
						}

					}

					if(lang == null)
					{
						lang = Locale.getDefault().getLanguage();
					}

					setTitleImageForLanguage(pageType,lang);


					url = intent.getStringExtra("url");
					wv.loadUrl(url);
				}
				else
				{
					// Without any extras nothing is loaded and the page stays blank.
					Bundle bundle = intent.getExtras();
					if( bundle != null ) {
						if( isNetworkAvailable() ) {
							url = bundle.getString( "url" );
						
							String language = Locale.getDefault().getLanguage();
						
							// Example with language "ko": "p?a=1" becomes "p?a=1&language=ko", and
							// "p" becomes "p?language=ko". A URL that already has "?" and
							// "language=" is loaded unchanged.
							if( url.contains( "?" ) ) {
								if( !url.contains( "language=" ) ) {
									url += "&language=" + language;
								}
							}
							else {
								url += "?language=" + language;
							}
												
							wv.loadUrl( url );
						}
						else {
							// Offline, only a toast is shown and the activity stays open with an
							// empty WebView.
							Toast.makeText( this, getString( AboutResources.Strings.connection_failed ), Toast.LENGTH_LONG ).show();
						}
				    }
				}
				
			
			}
			
			// Registered in both launch modes, so the back image always closes the activity.
			findViewById(Ids.about_btn_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();	
				}
			});
			
	}
	
	@Override
	protected void onPause() {
		// Looked up again instead of stored; the null check covers a layout without the WebView.
		WebView about_web = (WebView)findViewById( Ids.about_web);
		if (about_web != null) { 
			about_web.pauseTimers();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		WebView about_web = (WebView)findViewById( Ids.about_web);
		if (about_web != null) { 
			about_web.resumeTimers();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		WebView about_web = (WebView)findViewById( Ids.about_web);
		if (about_web != null) {
			// Destroyed before super.onDestroy so the WebView is torn down while the activity is
			// still alive.
			about_web.destroy();
		}
		
		super.onDestroy();
	}
	
}
