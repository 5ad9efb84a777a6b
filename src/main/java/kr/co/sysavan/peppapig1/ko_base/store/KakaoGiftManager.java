/*
 * Runs a share-to-unlock gift flow on top of the kakaolink URL scheme, with all its state kept in
 * the private "kakaogift" preferences. When the user accepts the dialog in showGiftDialog, it
 * saves a random token mapped to the gift's prefix. It then sends an app link whose Android
 * execute URL carries that token as the kakaogifttoken query parameter. handleIntentToken reads
 * that parameter from the launching Intent's data and records a success flag for the matching
 * prefix. addPurchasedGifts then marks the configured store item bought for each prefix that has
 * succeeded. getGiftItems lists the unbought gifts when kakaolink can be used, and otherwise marks
 * them bought straight away.
 */
package kr.co.sysavan.peppapig1.ko_base.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import kr.co.sysavan.peppapig1.ko_base.AppState;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoGiftManager {
    
    static final String TAG = "KakaoGiftMgr";
    
    /**
     * Non-null while a gift dialog is open, which blocks a second one. The dismiss listener clears
     * it.
     */
    private static AlertDialog dialog = null;
    
    /**
     * Returns without doing anything when there is no intent, no data URI, no token, or a token
     * with no stored prefix. The token entry itself is not removed.
     */
    public static void handleIntentToken(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) return;
        
        Uri uri = intent.getData();
        if (uri == null) return;
        
        String token = uri.getQueryParameter("kakaogifttoken");
        Logger.debug(TAG, "kakaogifttoken = " + token);
        if (token != null) {
            // Traced: token "abc" reads key "token_abc". If that key gives prefix "xmas", the code
            // writes success_xmas = true.
            String prefix = getGiftPrefs(activity).getString("token_" + token, null);
            Logger.debug(TAG, "prefix = " + prefix);
            if (prefix != null) {
                SharedPreferences.Editor ed = getGiftPrefs(activity).edit();
                ed.putBoolean("success_" + prefix, true);
                // commit() writes synchronously, so the flag is stored before this method returns.
                ed.commit();
            }
        }
    }
    
    /**
     * Does nothing if a dialog is already showing. The message comes from the config key prefix +
     * "_alertmsg", and the negative button has no listener, so it only closes the dialog.
     */
    public static void showGiftDialog(final Activity activity, GiftItem item) {
        if (dialog != null) return;
        
        final String prefix = item.prefix;
        final AppConfig config = DataManager.getInstance().getConfig();
        
        dialog = new AlertDialog.Builder(activity)
            .setTitle("EVENT")
            .setMessage(config.getString(prefix + "_alertmsg"))
            .setNegativeButton("나중에", null)
            .setPositiveButton("선물 하기",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    // Set to false before sending. It is set back to true only in the catch branch
                    // below.
                    AppState.active = false;
                    
                    ArrayList<Map<String, String>> meta = new ArrayList<Map<String, String>>();
                    
                    // Each tap makes a fresh UUID, so every tap adds another token_ entry to the
                    // preferences.
                    String token = UUID.randomUUID().toString();
                    SharedPreferences.Editor ed = getGiftPrefs(activity).edit();
                    // The token is stored before the link is sent, so handleIntentToken can
                    // resolve it whenever it comes back.
                    ed.putString("token_" + token, prefix);
                    ed.commit();
                    Logger.debug(TAG, "token = " + token);
                    
                    // Hashtable rejects null values. The config strings put into these maps must
                    // therefore be non-null, because these puts run outside the try below.
                    Map<String, String> android = new Hashtable<String, String>(1);
                    android.put("os", "android");
                    android.put("devicetype", "phone");
                    android.put("installurl", config.getString(prefix + "_aos_installurl"));
                    android.put("executeurl", config.getString(prefix + "_aos_executeurl") + "?kakaogifttoken=" + token);
                    
                    Map<String, String> iphone = new Hashtable<String, String>(1);
                    iphone.put("os", "ios");
                    iphone.put("devicetype", "phone");
                    iphone.put("installurl", config.getString(prefix + "_ios_installurl"));
                    iphone.put("executeurl", config.getString(prefix + "_ios_executeurl"));
                    
                    // The Android entry goes first in the metainfo array and the iOS entry second.
                    meta.add(android);
                    meta.add(iphone);
                    
                    KakaoLinkSender sender = KakaoLinkSender.getInstance(activity.getApplicationContext());
                    
                    String urlStr = config.getStringOrDefault(prefix + "_url", "http://");
                    // If the "_katalkmsg" key falls back to "", sendAppLink sees a blank message
                    // and throws IllegalArgumentException. The catch below turns that into the
                    // error toast.
                    String message = config.getStringOrDefault(prefix + "_katalkmsg", "");
                    
                    try {
                        // Analytics runs in its own try, so a JSONException here is ignored and
                        // the link is still sent.
                        try {
                            JSONObject params = new JSONObject();
                            params.put("event", "katalk_btn");
                            params.put("time", Analytics.getTimestamp());
                            Analytics.getInstance().logEvent(params.toString());
                        } catch (JSONException e) {
                        }
                        
                        PackageManager pm = activity.getPackageManager();
                        // A NameNotFoundException here, a blank argument, or a failed activity
                        // start inside sendAppLink all end in the outer catch.
                        ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), 0);
                        
                        sender.sendAppLink(activity,
                            urlStr, 
                            message, 
                            activity.getPackageName(),
                            pm.getPackageInfo(activity.getPackageName(), 0).versionName,
                            pm.getApplicationLabel(ai).toString(),
                            "UTF-8",
                            meta);
                        
                    } catch (Exception e) {
                        // nothing was sent to KakaoTalk: tell the user, and the app stays active
                        AppState.active = true;
                        Toast.makeText(activity, ResourceIds.StringRes.error, Toast.LENGTH_SHORT).show();
                    }
                }
            })
            .show();
        // The listener is attached after show(). Clearing the static field lets the next call open
        // a new dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
            }
        });
    }
    
    /**
     * Returns true only if at least one item was newly marked bought on this call. A prefix is
     * skipped when it has no store item id (-1), when its item is already bought, or when it has
     * no success_ flag.
     */
    public static boolean addPurchasedGifts(Context context) {
        boolean anyFlag = false;
        
        AppConfig config = DataManager.getInstance().config;
        String[] prefixes = config.getStringArray("kakaogiftprefixes");
        
        for (String prefix : prefixes) {
            // Entries are trimmed, so " xmas" and "xmas" read the same config keys.
            prefix = prefix.trim();
            
            int storeItemId = config.getInt(prefix + "_gift_store_item_id", -1);
            
            if (storeItemId == -1) continue;
            
            if (DataManager.getInstance().isItemBought(storeItemId)) continue;
            
            if (getGiftPrefs(context).getBoolean("success_" + prefix, false)) {
                // Only the first store item with a matching storeItemId is marked. If none
                // matches, nothing changes and the result is unaffected.
                for (GiftModels.ItemInfo si : DataManager.getInstance().storeItems) {
                    if (si.storeItemId == storeItemId) {
                        Logger.debug(TAG, "added kakaogift " + prefix + " " + si.storeItemId);
                        DataManager.getInstance().markItemBought(si);
                        anyFlag = true;
                        break;
                    }
                }
            }
        }
        
        return anyFlag;
    }
    
    /**
     * The item ids are copied from config keys named after the prefix.
     */
    public static class GiftItem {
        public String prefix;
        public int albumItemId;
        public int storeItemId;
    }

    /**
     * This fallback branch always returns an empty list.
     */
    public static ArrayList<GiftItem> getGiftItems(Context context) {
        ArrayList<GiftItem> ret = new ArrayList<GiftItem>();
        
        AppConfig config = DataManager.getInstance().config;
        
        KakaoLinkSender sender = KakaoLinkSender.getInstance(context.getApplicationContext());
        
        if (sender.isKakaoLinkAvailable()) {
            String[] prefixes = config.getStringArray("kakaogiftprefixes");
            for (String prefix : prefixes) {
                prefix = prefix.trim();
                
                int storeItemId = config.getInt(prefix + "_gift_store_item_id", -1);
                if (storeItemId == -1) continue;
                if (DataManager.getInstance().isItemBought(storeItemId)) continue;
                
                GiftItem item = new GiftItem();
                item.prefix = prefix;
                // getIntValue is used here without a default, unlike the getInt call above, which
                // falls back to -1.
                item.albumItemId = config.getIntValue(prefix + "_gift_album_item_id");
                item.storeItemId = config.getIntValue(prefix + "_gift_store_item_id");
                
                ret.add(item);
            }
            
        } else {
            // KakaoLink cannot be used: the gift items are granted directly
            String[] prefixes = config.getStringArray("kakaogiftprefixes");
            
            for (String prefix : prefixes) {
                prefix = prefix.trim();
                
                // There is no -1 check in this branch. A prefix missing the key looks up -1 and
                // marks only a store item whose storeItemId is -1.
                int storeItemId = config.getInt(prefix + "_gift_store_item_id", -1);
                if (DataManager.getInstance().isItemBought(storeItemId)) continue;
                
                for (GiftModels.ItemInfo si : DataManager.getInstance().storeItems) {
                    if (si.storeItemId == storeItemId) {
                        Logger.debug(TAG, "added kakaogift " + prefix + " " + si.storeItemId);
                        DataManager.getInstance().markItemBought(si);
                        break;
                    }
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Keys are "token_<uuid>", which maps to a prefix, and "success_<prefix>", which maps to true.
     */
    private static SharedPreferences getGiftPrefs(Context context) {
        return context.getSharedPreferences("kakaogift", Context.MODE_PRIVATE);
    }
    
}
