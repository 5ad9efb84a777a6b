/*
 * Holds one push notification's content and display options and converts them to and from an
 * Android Bundle. toBundle writes every field under its own top-level snake_case key. parseBundle
 * reads msg_id, msg, badge and wake_on from the bundle itself and takes the other values from a
 * JSON string under "extjson". Where a value is missing, it falls back to PushPrefs settings, the
 * app's label and icon, or fixed defaults.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    /**
     * URL prefix Android uses for files in the app's assets folder.
     */
    public static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Allowed values for touchEvent; DEF is the default both on the field and in parseBundle.
     */
    public class TouchEventType
    {
        public static final String NONE = "none";

        public static final String SYS = "sys";
        public static final String DEF = "def";


        public static final String CUSTOM = "custom";
        public static final String WEB = "web";
        @Deprecated
        public static final String RUN_APP = "run_app";
        @Deprecated
        public static final String MARKET = "market";
    }
    
    /**
     * Allowed values for style; parseBundle forces TXT on devices below API level 16.
     */
    public class NotificationStyle
    {
    	public static final String TXT = "txt";
    	public static final String BIG_TXT = "bigtxt";
    	public static final String BIG_PIC = "bigpic";
    }

    public String msgId = "";
    public int badgeCount = 0;
    public boolean wakeOn = true;

    public int largeIconResId = 0;
    public int smallIconResId = 0;
    /**
     * Opaque white in ARGB.
     */
    public int smallIconColor = 0xFFFFFFFF;
    public String style = NotificationStyle.TXT; // "txt"(default), "bigtxt", "bigpic"

    public String image = "def";
    public String ticker = "";
    public String title = "";
    public String message = "";
    public String bigTitle = "";
    public String bigMessage = "";
    public String sound = "sys";
    public String vibrate = "sys";
    public String vibratePatterns = "";
    public String light = "sys";
    public String uid = "";
    public boolean ignoreIfEqual = false;

    public String expiredDate = "";

    public String includeCountries = "";
    public String excludeCountries = "";
    public String meta = "";
    
    public String touchEvent = TouchEventType.DEF; // sys/custom/web
    public String touchEventData = "";
    
    public String minimumAppVersion = "";
    public String linkedPopupEventIdPrefix = "";

    /**
     * Empty strings are written too, so every key is present; no "extjson" entry is produced.
     */
    public Bundle toBundle()
    {
    	Bundle bundle = new Bundle();
    	
    	bundle.putString("msg_id", msgId);
    	bundle.putInt("badge_cnt", badgeCount);
    	bundle.putBoolean("wake_on", wakeOn);
    	
    	bundle.putInt("large_icon_resid", largeIconResId);
    	bundle.putInt("small_icon_resid", smallIconResId);
    	bundle.putInt("small_icon_color_value", smallIconColor);
    	
    	bundle.putString("style", style);
        
    	bundle.putString("img", image);
    	bundle.putString("ticker", ticker);
    	bundle.putString("title", title);
    	bundle.putString("msg", message);
    	bundle.putString("big_title", bigTitle);
    	bundle.putString("big_msg", bigMessage);
    	
    	bundle.putString("sound", sound);
    	bundle.putString("vibrate", vibrate);
    	bundle.putString("vibrate_patterns", vibratePatterns);
    	bundle.putString("light", light);
    	bundle.putString("uid", uid);
    	bundle.putBoolean("ignore_if_equal", ignoreIfEqual);
    	
    	bundle.putString("expired_date", expiredDate);
 
    	bundle.putString("include_countries", includeCountries);
    	bundle.putString("exclude_countries", excludeCountries);
    	
    	bundle.putString("meta", meta);
    	
        bundle.putString("touch_evt", touchEvent);
        bundle.putString("touch_evt_data", touchEventData);
        
        bundle.putString("minimum_appversion", minimumAppVersion);
        
        bundle.putString("linked_popup_event_id_prefix", linkedPopupEventIdPrefix);
    	
    	return bundle;
    }
    
    /**
     * Returns true only when extjson exists and parses as a JSON object. The x_ values are
     * computed first so that both the JSON path and the fallback path share the same defaults.
     */
    public boolean parseBundle(Context context, Bundle data) {
        PackageManager pm = context.getPackageManager();
        
        boolean isParseJson = false;

    	// getString gives null for a missing key, which is turned into "" so msgId is never null.
    	msgId = data.getString("msg_id");
        if (msgId == null) {
        	msgId = "";
        }
        // 여기서만 쓰는 로컬변수들
        String x_msg = data.getString("msg");
        if (x_msg == null) {
        	x_msg = "";
        }
        // With no title in PushPrefs, the app's label is used instead.
        String x_title = PushPrefs.getTitle(context);
        if (TextUtils.isEmpty(x_title)) {
            x_title = (String) pm.getApplicationLabel(context.getApplicationInfo());
        }
        int x_largeIconResId = PushPrefs.getLargeIconResId(context);
        // Both -1 and 0 are treated as "no icon set", so the app's own icon is used.
        if (x_largeIconResId == -1 || x_largeIconResId == 0)
        	x_largeIconResId = context.getApplicationInfo().icon;
        int x_smallIconResId = PushPrefs.getSmallIconResId(context);
        int x_smallIconColor = PushPrefs.getSmallIconColor(context);

        int x_badgeCount = 0;
        // For example, badge "3" gives 3, while "abc" throws inside the try and leaves 0; an empty
        // or missing value also leaves 0.
        try {
            String value = data.getString("badge");
            if (value != null && value.length() > 0) {
                x_badgeCount = Integer.parseInt(value);
            }
        } catch (Exception e) {
        }
        // A missing wake_on defaults to true.
        boolean x_wakeOn = data.getBoolean("wake_on", true);

        String extjson = data.getString("extjson");
        if (extjson != null)
        {
        	try 
        	{
        		JSONObject json = new JSONObject(extjson);
        		// Set only after the constructor succeeds, because the opt* calls below do not
        		// throw JSONException; only a malformed string reaches the catch.
        		isParseJson = true;

                // The JSON value wins; otherwise the bundle's badge value is used.
                badgeCount = json.optInt("badge_cnt", x_badgeCount);
                wakeOn = json.optBoolean("wake_on", x_wakeOn);
                largeIconResId = x_largeIconResId;
                smallIconResId = x_smallIconResId;
                smallIconColor = x_smallIconColor;
                // These string values are trimmed, while touch_evt and the fields after it keep
                // their whitespace.
                style = json.optString("style", NotificationStyle.TXT).trim();
                image = json.optString("img", "def").trim();
                title = json.optString("title", x_title).trim();
                message = json.optString("msg", x_msg).trim();
                // Order matters: ticker and bigMessage default to message and bigTitle defaults to
                // title, so those fields must be set first. For example, {"msg":" Hi "} makes
                // message, ticker and bigMessage all "Hi", and the title comes from x_title.
                ticker = json.optString("ticker", message).trim();
                bigTitle = json.optString("big_title", title).trim();
                bigMessage = json.optString("big_msg", message).trim();
                sound = json.optString("sound", "sys").trim();
                vibrate = json.optString("vibrate", "sys").trim();
                vibratePatterns = json.optString("vibrate_patterns", "").trim();
                light = json.optString("light", "sys").trim();
                uid = json.optString("uid", "").trim();
                ignoreIfEqual = json.optBoolean("ignore_if_equal", false);
                expiredDate = json.optString("expired_date", "").trim();

                includeCountries = json.optString("include_countries", "").trim();
                excludeCountries = json.optString("exclude_countries", "").trim();
                
                meta = json.optString("meta", "").trim();
                
                touchEvent = json.optString("touch_evt", TouchEventType.DEF);
                touchEventData = json.optString("touch_evt_data", "");
                
                minimumAppVersion = json.optString("minimum_appversion", "");
                
                linkedPopupEventIdPrefix = json.optString("linked_popup_event_id_prefix", "");
        	}
        	catch(JSONException e)
        	{
        		// A malformed extjson is handled the same way as a missing one, by the fallback
        		// below.
        		isParseJson = false;
        	}
        }

        if (!isParseJson)
        {
        	// Only the display text and icons are set here; badgeCount, wakeOn, image, sound and
        	// the rest keep whatever values the object already had, not x_badgeCount or x_wakeOn.
        	largeIconResId = x_largeIconResId;
        	smallIconResId = x_smallIconResId;
        	smallIconColor = x_smallIconColor;
        	style = NotificationStyle.TXT;
        	title = x_title;
        	message = x_msg;
        	ticker = message;
        	bigTitle = title;
        	bigMessage = message;
        }

        // Big text and big picture notification styles need API level 16, so older devices always
        // get TXT, even on the JSON path.
        if (android.os.Build.VERSION.SDK_INT < 16)
            style = NotificationStyle.TXT;
        
        return isParseJson;
    }
}
