/*
 * WebView client for MoreAppsDialog. It reports page start and finish to the dialog's progress
 * handler as messages 1 and 2, and shows load errors as a short toast. Each navigation is first
 * offered to StoreJumper.dispatch; when that handles it, the owning dialog is dismissed. setup
 * must be called before the client is attached, since every callback reads the fields it sets.
 */
package kr.co.sysavan.storejump;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class MoreAppsWebViewClient extends WebViewClient {
    
    private int dialogStyle = 0;
    private Handler spareHandler = null;
    private Handler progressHandler = null;
    
    private Context context = null;
    private MoreAppsDialog owner = null;
    
    public void setup(int dialogStyle, Handler progressHandler, Context context, MoreAppsDialog owner) {
        this.dialogStyle = dialogStyle;
        this.progressHandler = progressHandler;
        this.context = context;
        this.owner = owner;
    }
    
    public void onPageFinished(WebView webView, String url) {
        
        super.onPageFinished(webView, url);
        
        if (this.progressHandler != null) {
    		this.progressHandler.sendEmptyMessage(2);
		}
        
    }
 
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    	
    	super.onPageStarted(webView, url, favicon);
    	
    	if (this.progressHandler != null) {
    		// Message 1 tells the dialog's handler to show the spinner; onPageFinished sends 2 to
    		// hide it.
    		this.progressHandler.sendEmptyMessage(1);
		}
    }
 
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {   	  
    	super.onReceivedError(view, errorCode, description, failingUrl);
    	// The toast shows the WebView's own error description for the failed URL.
    	Toast.makeText(this.context, description, Toast.LENGTH_SHORT).show();    	
    }
 
	public void onScaleChanged (WebView view, float oldScale, float newScale) {
    	super.onScaleChanged(view, oldScale, newScale);
	}
	
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	
        // True means StoreJumper handled the URL: the dialog is dismissed and returning true stops
        // the WebView from loading it. False lets the WebView load the page itself.
        Boolean result = StoreJumper.dispatch(context, dialogStyle, view, url);
        
        if (result) {
        	owner.dismiss();
        }
        
        return result;
    }
}
