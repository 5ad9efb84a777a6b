package kr.co.sysavan.peppapig1.ko_base.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLinkSender {
    
    /**
     * The first context passed to getInstance is the one kept. Contexts passed on later calls are
     * ignored.
     */
    private static KakaoLinkSender instance = null;
    
    private static String API_VERSION = "2.0";
    private static String LINK_SCHEME = "kakaolink://sendurl";
    private static Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static String ENCODING_NAME = UTF8_CHARSET.name();
    
    /**
     * null means the check has not run yet. Because the field is static, the cached answer lasts
     * for the life of the process.
     */
    private static Boolean linkAvailable = null;
    
    private Context context;
    /**
     * Holds the URL as it is being built. Each send resets it with buildBaseUrl before appending.
     */
    private String url;
    
    public KakaoLinkSender(Context context) {
        this.context = context;
        this.url = buildBaseUrl();
    }
    
    public static KakaoLinkSender getInstance(Context context) {
        return (instance != null ? instance : (instance = new KakaoLinkSender(context)));
    }
    
    /**
     * startActivity throws ActivityNotFoundException when no activity handles the URI, and that
     * exception reaches the send method's caller.
     */
    private void launchIntent(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        activity.startActivity(intent);
    }
    
    /**
     * Each pair ends with "&". For example, key "type" with value "app" adds "type=app&", and
     * URLEncoder writes spaces as "+". If encoding fails, the pair is only logged and left out.
     */
    private void appendParam(String key, String value) {
        try {
            value = URLEncoder.encode(value, ENCODING_NAME);
            this.url += (key + "=" + value + "&");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    private void appendMetaInfo(ArrayList<Map<String, String>> metaInfoList) {
        // The parameter name is written before the JSON is built, so it is present even if
        // building fails.
        this.url += "metainfo=";
        
        JSONObject metaInfo = new JSONObject();
        JSONArray metaInfoArray = new JSONArray();
        
        // The result has the shape {"metainfo":[{...},{...}]}, one object per map in list order.
        // Keys inside each object follow the map's iteration order.
        try {
            for (Map<String, String> map : metaInfoList) {
                JSONObject metaInfoItem = new JSONObject();
                for (String key : map.keySet()) {
                    metaInfoItem.put(key, map.get(key));
                }
                metaInfoArray.put(metaInfoItem);
            }
            metaInfo.put("metainfo", metaInfoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            this.url += URLEncoder.encode(metaInfo.toString(), ENCODING_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True for null, an empty string, or whitespace only.
     */
    private boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0) ? true : false;
    }
    
    private String buildBaseUrl() {
        return LINK_SCHEME + "?";
    }
    
    public void sendTextLink(
            Activity activity,
            String url,
            String text,
            String appId,
            String appVer,
            String appName,
            String urlEncoding) {
        
        // All six strings must be non-blank. Otherwise an IllegalArgumentException with no message
        // is thrown.
        if (isBlank(url) || isBlank(text) || isBlank(appId) || isBlank(appVer) || isBlank(appName) || isBlank(urlEncoding)) {
            throw new IllegalArgumentException();
        }
        
        try {
            // An unknown encoding name makes Charset.forName throw an unchecked exception, which
            // this catch does not handle.
            Charset origEncoding = Charset.forName(urlEncoding);
            // The text is re-decoded only when the encoding is UTF-8. Round-tripping a well-formed
            // string through UTF-8 returns the same text, and other encodings leave it unchanged.
            if (UTF8_CHARSET.equals(origEncoding)) {
                text = new String(text.getBytes(urlEncoding), ENCODING_NAME);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // Resetting the URL keeps earlier calls' parameters from carrying over.
        this.url = buildBaseUrl();
        
        appendParam("url", url);
        appendParam("msg", text);
        appendParam("apiver", API_VERSION);
        appendParam("appid", appId);
        appendParam("appver", appVer);
        appendParam("appname", appName);
        // With type "link" and no metainfo, the final URL ends with a trailing "&".
        appendParam("type", "link");
        
        launchIntent(activity, this.url);
    }
    
    public void sendAppLink(
            Activity activity,
            String url,
            String text,
            String appId,
            String appVer,
            String appName,
            String urlEncoding,
            ArrayList<Map<String, String>> metaInfoList) {
        
        if (isBlank(url) || isBlank(text) || isBlank(appId) || isBlank(appVer) || isBlank(appName) || isBlank(urlEncoding)) {
            throw new IllegalArgumentException();
        }
        
        try {
            Charset origEncoding = Charset.forName(urlEncoding);
            if (UTF8_CHARSET.equals(origEncoding)) {
                text = new String(text.getBytes(urlEncoding), ENCODING_NAME);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        this.url = buildBaseUrl();
        
        appendParam("url", url);
        appendParam("msg", text);
        appendParam("apiver", API_VERSION);
        appendParam("appid", appId);
        appendParam("appver", appVer);
        appendParam("appname", appName);
        // The app variant ends with metainfo, which has no trailing "&".
        appendParam("type", "app");
        appendMetaInfo(metaInfoList);
        
        launchIntent(activity, this.url);
    }
    
    public boolean isKakaoLinkAvailable() {
        // The query uses MATCH_DEFAULT_ONLY. A null or empty result caches false, and one or more
        // matches caches true.
        if (linkAvailable == null) {
            Uri uri = Uri.parse(LINK_SCHEME);
            Intent linkIntent = new Intent(Intent.ACTION_SEND, uri);
            PackageManager pm = this.context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(linkIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null) {
                linkAvailable = false;
            } else if (list.size() > 0) {
                linkAvailable = true;
            } else {
                linkAvailable = false;
            }
        }
        
        return linkAvailable.booleanValue();
    }
    
}
