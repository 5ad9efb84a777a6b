/*
 * Shows a four-tab screen whose tabs load web pages into a single WebView, using URLs passed in
 * the launching intent's extras. onCreate reads the URLs only when the network check passes, loads
 * the notice page first, and attaches one shared click listener to the buttons in both the
 * landscape and the portrait bottom bar. refreshLayout shows the bar that matches the current
 * orientation and re-selects the tab stored in selectedButtonId, so the chosen tab survives
 * orientation changes. A custom WebViewClient keeps http and https links inside the WebView and
 * passes other schemes to other apps, adding device details to mailto messages.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.Storage;

public class AboutActivity extends Activity{
    /**
     * The four URLs stay empty when there are no extras or the network check fails.
     * Bundle.getString returns null for a missing key, so a launch that omits a key leaves that
     * tab's URL null.
     */
    private String recommendUrl = "";
    private String noticeUrl = "";
    private String staffUrl = "";
    private String ssbooksUrl = "";
    
    /**
     * Holds the id of the selected tab button. onCreate sets it before refreshLayout reads it,
     * each tab click updates it, and refreshLayout re-applies it to whichever bar is visible.
     */
    private int selectedButtonId = 0;

    /**
     * Both bars contain buttons with the same ids, so one id resolves to a different view
     * depending on which bar is visible. If the landscape bar is not VISIBLE, the lookup falls
     * back to the portrait bar.
     */
    private View findBottomLayoutView(int id) {
        RelativeLayout bottomLayout = (RelativeLayout)findViewById(AboutResources.Ids.about_inc_bottom_layout);
        RelativeLayout bottomLayoutPort = (RelativeLayout)findViewById(AboutResources.Ids.about_inc_bottom_layout_port);
        return bottomLayout.getVisibility() == View.VISIBLE ? bottomLayout.findViewById(id) : bottomLayoutPort.findViewById(id); 
    }
    private View findNestedView(int parentId, int childId) {
        View parent = findViewById(parentId);
        return parent.findViewById(childId);
    }
    /**
     * Builds the text used as the mailto body: package name and version, model, OS release and
     * build, storage figures and a trailing blank line. If the package lookup throws, the version
     * reads "err".
     */
    private static String buildDeviceInfo(Context context) {
        StringBuilder sbInfo = new StringBuilder();
        String versionName = "err";
        try {
           versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
         } catch (Exception ignore){}

        sbInfo.append(String.format("PkgName: %s(%s)\n", context.getPackageName(), versionName));
        sbInfo.append(String.format("Model: %s , OS: %s , INC:%s\n", Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL));
        File fInternalDir = Storage.getInternalDir("");
        File fExternalDir = Storage.getExternalDir("");
        // Megabytes, e.g. 2147483648 bytes / 1024 / 1024 = 2048.
        long internalDirTotalMb = Storage.getTotalSpace(fInternalDir)/1024/1024;
        long internalDirFreeMb = Storage.getFreeSpace(fInternalDir)/1024/1024;
        // External figures stay 0 when external storage is unavailable, so that part of the line
        // reads "ext: 0/0".
        long externalDirTotalMb = 0;
        long externalDirFreeMb = 0;
        if (Storage.isExternalAvailable()) {
            externalDirTotalMb = Storage.getTotalSpace(fExternalDir)/1024/1024;
            externalDirFreeMb = Storage.getFreeSpace(fExternalDir)/1024/1024;
        }
        // Each pair is total then free, e.g. "int: 2048/512". Locale.US keeps the digits ASCII
        // whatever the device locale is.
        sbInfo.append(String.format(Locale.US, "Storage: int: %d/%d ext: %d/%d\n", internalDirTotalMb, internalDirFreeMb, externalDirTotalMb, externalDirFreeMb));

        sbInfo.append("\n");
        return sbInfo.toString();
    }

    /**
     * Must run after setContentView, because every lookup here assumes the layout views exist.
     * Selection is cleared in the bar that is visible before the switch, and set in the bar that
     * is visible after it.
     */
    private void refreshLayout() {
        // 레이아웃 초기화 하기
        findBottomLayoutView(AboutResources.Ids.about_btn_smartbooks).setSelected(false);
        findBottomLayoutView(AboutResources.Ids.about_btn_notice).setSelected(false);
        findBottomLayoutView(AboutResources.Ids.about_btn_staff).setSelected(false);
        findBottomLayoutView(AboutResources.Ids.about_btn_ssbooks).setSelected(false);

        // about_inc_bottom_layout_port, about_inc_bottom_layout 설정
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //가로
            // Only ORIENTATION_LANDSCAPE shows the landscape bar. Portrait and every other
            // orientation value show the portrait bar.
            findViewById(AboutResources.Ids.about_inc_bottom_layout).setVisibility(View.VISIBLE);
            findViewById(AboutResources.Ids.about_inc_bottom_layout_port).setVisibility(View.GONE);
        } else {  //세로
            findViewById(AboutResources.Ids.about_inc_bottom_layout_port).setVisibility(View.VISIBLE);
            findViewById(AboutResources.Ids.about_inc_bottom_layout).setVisibility(View.GONE);
        }
        
        // bringChildToFront reorders the root's children so the top and bottom layouts are drawn
        // over the rest. The bottom layout is raised last, so it ends up topmost.
        RelativeLayout root = (RelativeLayout)findViewById(AboutResources.Ids.about_root_layout);
        root.bringChildToFront(findViewById(AboutResources.Ids.about_top_layout));
        root.bringChildToFront(findViewById(AboutResources.Ids.about_bottom_layout));
        
        // Because the visibility switch has already happened, this lookup resolves into the newly
        // shown bar.
        findBottomLayoutView(selectedButtonId).setSelected(true);
    }
    
    /**
     * Returns true for Wi-Fi, or for mobile data whose subtype is not NETWORK_TYPE_UNKNOWN. It
     * returns false if either system service is missing, if there is no active network, or for any
     * other network type.
     */
    public Boolean isNetworkAvailable( ) {
        boolean isAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telService = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (connectivityManager == null || telService == null) {
            isAvailable = false;
        }
        else {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo == null) {
                isAvailable = false;
            }
            else {
                int netType = netInfo.getType( );
                int netSubtype = netInfo.getSubtype( );
     
                if (netType == ConnectivityManager.TYPE_WIFI) isAvailable = true;
                else if(netType == ConnectivityManager.TYPE_MOBILE && netSubtype != TelephonyManager.NETWORK_TYPE_UNKNOWN)
                    isAvailable = true;
                else isAvailable = false;
            }
        }
        return isAvailable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      // Re-runs refreshLayout so the bar for the new orientation appears with the current tab
      // selected. The WebView is not reloaded.
      super.onConfigurationChanged(newConfig);
      refreshLayout(); // Checks the orientation of the screen
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Notice is the default tab, matching the noticeUrl load below. The id must be set before
        // refreshLayout, which selects it.
        selectedButtonId = AboutResources.Ids.about_btn_notice;
        setContentView(AboutResources.Layouts.about);

        WebView webView = (WebView)findViewById(AboutResources.Ids.about_web);
        webView.setWebViewClient(new LinkHandlingWebViewClient());
        // Overview mode combined with a wide viewport fits the page width to the screen.
        // LOAD_NO_CACHE fetches each page from the network instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 화면표시 초기화
        refreshLayout();

        // Load the URLs passed in
        Intent passedIntent = getIntent( );
        if (passedIntent != null) {
            Bundle myBundle = passedIntent.getExtras( );
            if (myBundle != null) {
                // When the network check fails, the URLs are never read. A toast is shown, and
                // later tab clicks still pass the unread URLs to loadUrl.
                if (isNetworkAvailable( )) {
                    recommendUrl = myBundle.getString("recommend_url");
                    noticeUrl = myBundle.getString("notice_url");
                    staffUrl = myBundle.getString("staff_url");
                    ssbooksUrl = myBundle.getString("ssbooks_url");

                    // Loaded directly rather than through the tab listener, so this first page
                    // logs no analytics event.
                    webView.loadUrl(noticeUrl);
                }
                else {
                    Toast.makeText(this, getString(AboutResources.Strings.connection_failed), Toast.LENGTH_LONG).show( );
                }
            }
        }

        // Close this screen on a click
        findViewById(AboutResources.Ids.about_btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish( );
            }
        });

        // One listener serves all eight buttons. It clears the four buttons in the visible bar,
        // selects the clicked one and records its id for refreshLayout. It then loads the matching
        // URL, swaps the title image and logs an event.
        View.OnClickListener tabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebView webView = (WebView)findViewById(AboutResources.Ids.about_web);
                ImageView titleImg = (ImageView)findViewById(AboutResources.Ids.about_title);
                String eventName = "";
                findBottomLayoutView(AboutResources.Ids.about_btn_smartbooks).setSelected(false);
                findBottomLayoutView(AboutResources.Ids.about_btn_notice).setSelected(false);
                findBottomLayoutView(AboutResources.Ids.about_btn_staff).setSelected(false);
                findBottomLayoutView(AboutResources.Ids.about_btn_ssbooks).setSelected(false);
                v.setSelected(true);
                selectedButtonId = v.getId();
                
                if (v.getId() == AboutResources.Ids.about_btn_smartbooks) {
                    webView.loadUrl(recommendUrl);
                    titleImg.setImageResource(AboutResources.Drawables.about_title_smartbooks);
                    eventName = "ab_recommend";
                }
                else if (v.getId() == AboutResources.Ids.about_btn_notice) {
                    webView.loadUrl(noticeUrl);
                    titleImg.setImageResource(AboutResources.Drawables.about_title_notice);
                    eventName = "ab_notice";
                }
                else if (v.getId() == AboutResources.Ids.about_btn_staff) {
                    webView.loadUrl(staffUrl);
                    titleImg.setImageResource(AboutResources.Drawables.about_title_staff);
                    eventName = "ab_staff";
                }
                else if(v.getId() == AboutResources.Ids.about_btn_ssbooks){
                    webView.loadUrl(ssbooksUrl);
                    titleImg.setImageResource(AboutResources.Drawables.about_title_ssbooks);
                    eventName = "ab_ssbooks";
                }
                // Called after the branch for every click, so each tab click logs exactly one
                // event.
                Analytics.getInstance().logEvent(eventName);
            }
        };

        // Set up the tab clicker for both bottom bars
        findNestedView(AboutResources.Ids.about_inc_bottom_layout, AboutResources.Ids.about_btn_smartbooks).setOnClickListener(tabClickListener);
        findNestedView(AboutResources.Ids.about_inc_bottom_layout, AboutResources.Ids.about_btn_notice).setOnClickListener(tabClickListener);
        findNestedView(AboutResources.Ids.about_inc_bottom_layout, AboutResources.Ids.about_btn_staff).setOnClickListener(tabClickListener);
        findNestedView(AboutResources.Ids.about_inc_bottom_layout, AboutResources.Ids.about_btn_ssbooks).setOnClickListener(tabClickListener);
        // findNestedView searches inside a named bar regardless of visibility, unlike
        // findBottomLayoutView. This lets the hidden bar's buttons get the listener too, ready for
        // after a rotation.
        findNestedView(AboutResources.Ids.about_inc_bottom_layout_port, AboutResources.Ids.about_btn_smartbooks).setOnClickListener(tabClickListener);
        findNestedView(AboutResources.Ids.about_inc_bottom_layout_port, AboutResources.Ids.about_btn_notice).setOnClickListener(tabClickListener);
        findNestedView(AboutResources.Ids.about_inc_bottom_layout_port, AboutResources.Ids.about_btn_staff).setOnClickListener(tabClickListener);
        findNestedView(AboutResources.Ids.about_inc_bottom_layout_port, AboutResources.Ids.about_btn_ssbooks).setOnClickListener(tabClickListener);
    }

    @Override
    protected void onPause() {
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process. onResume undoes this with resumeTimers.
        WebView wv = (WebView) findViewById(AboutResources.Ids.about_web);
        if (wv != null) {
            wv.pauseTimers();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        WebView wv = (WebView) findViewById(AboutResources.Ids.about_web);
        if (wv != null) {
            wv.resumeTimers();
        }

        super.onResume();
    }

    /**
     * Returning false lets the WebView load the URL itself, and returning true means the link was
     * handed to another app.
     */
    private class LinkHandlingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If the URL is not http or https, let another program handle it
            if (url.startsWith("http://") || url.startsWith("https://")) return false;
            
            // Builds the fallback for schemes not handled below. It is a VIEW intent marked
            // BROWSABLE and tagged with this package's id through Browser.EXTRA_APPLICATION_ID.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

            try {
                if (url.startsWith("sms:")) {
                    // sms, tel and mailto replace the browsable intent built above, and share its
                    // fallback below when no app takes them.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                
                if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                
                if (url.startsWith("mailto:")) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    // The device report becomes the message body, e.g. "PkgName: ...", "Model:
                    // ...", then "Storage: int: 2048/512 ext: 0/0".
                    intent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(view.getContext()));
                    startActivity(intent);
                    return true;
                }
                
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            
            // Reached only after the generic VIEW intent has started, so the WebView does not also
            // load the URL.
            return true;
        }
    }
}
