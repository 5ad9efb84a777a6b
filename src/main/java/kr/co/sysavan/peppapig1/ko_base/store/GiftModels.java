/*
 * Plain, mutable data holders for store items, file references, result records and link messages,
 * grouped as static nested classes. FileInfo is the only class with behaviour: it reads a url,
 * checksum and size from a JSONObject and derives a local path through
 * DataManager.getResourcePath. ItemInfo, ItemGroup and ResultInfo point to FileInfo objects, and
 * ItemGroup holds sections whose items are LinkMessage objects. Most flag sets use distinct powers
 * of two, so each flag has its own bit. SortFlags uses consecutive values instead.
 */
package kr.co.sysavan.peppapig1.ko_base.store;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;

import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftModels {
    
    /** 아이템 정보 */
    public static class ItemInfo {
        public int id;
        public int storeItemId;
        
        /**
         * This is a boxed Boolean, so it stays null until it is assigned. Unboxing it before then
         * throws NullPointerException.
         */
        public Boolean soldOut;
        
        public Boolean free;
        public int price;
        
        public int count;
        public int maxCount;
        
        /**
         * Defaults to 0, so items that never get a sort order all share the same value.
         */
        public int sortOrder = 0;
        
        public String title;
        public String subtitle;
        public String category;
        public String brand;
        
        public String priceDesc;
        
        public String thumbnailUrl;
        
        public String detailUrl;
        
        /**
         * Both collections are created with the object, so they are empty rather than null. As a
         * set, tagIds drops duplicate tag ids.
         */
        public HashSet<Integer> tagIds = new HashSet<Integer>();
        public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        
        public FileInfo iconFile;
        public FileInfo previewFile;
        
        public int discount;
        
        public String itemName;
        
        /**
         * The values are 1, 2 and 4, so each type takes its own bit.
         */
        public class TypeFlags {
            public static final int TYPE_GIFT = 1;
            public static final int TYPE_COUPON = 2;
            public static final int TYPE_CARD = 4;
        }
        
        public class StatusFlags {
            public static final int STATUS_HIDDEN = 1;
            public static final int STATUS_ON_SALE = 2;
            public static final int STATUS_SOLD_OUT = 4;
            public static final int STATUS_PENDING = 8;
        }
        
        /**
         * The values 1, 2 and 3 are consecutive rather than separate bits, so they name a single
         * choice.
         */
        public class SortFlags {
            public static final int SORT_NONE = 1;
            public static final int SORT_PRICE = 2;
            public static final int SORT_DATE = 3;
        }
        
        /**
         * Only id is set here. Every other field keeps its default: null, 0, false, or an empty
         * collection.
         */
        public ItemInfo(int id) {
            this.id = id;
        }
    }
    
    public static class ItemGroup {
        public FileInfo file;
        public ArrayList<GroupSection> sections;
        
        public ItemGroup() {
            sections = new ArrayList<GroupSection>();
        }
        
        public static class GroupSection {
            /**
             * This is a boxed Integer, so it is null until it is assigned.
             */
            public Integer sectionId;
            public ArrayList<LinkMessage> items;
            
            public GroupSection() {
                items = new ArrayList<LinkMessage>();
            }
        }
    }
    
    public static class LinkHolder {
        public LinkMessage message = null;
    }
    
    /**
     * A new slot starts at position 0 with value 0, unselected and disabled.
     */
    public static class ItemSlot {
        public int position = 0;
        public int value;
        public boolean selected = false;
        public boolean enabled = false;
    }
    
    /** 파일 정보 */
    public static class FileInfo {
        public String url;
        public String checksum;
        /**
         * Stays 0 when the JSON has no size key.
         */
        public int size = 0;
        public String localPath;
        
        public static FileInfo parseFromJson(JSONObject src) {
            return parseFromJsonKeys(src, "url", "checksum", "size");
        }
        
        /**
         * It never returns null. getString throws JSONException when a key is missing, and the
         * exception is logged, so the caller gets a partly filled object. For example, if
         * keyChecksum is absent, url is set while checksum and localPath stay null and size stays
         * 0.
         */
        public static FileInfo parseFromJsonKeys(JSONObject src,
            String keyUrl,
            String keyChecksum,
            String keySize) {
            FileInfo ret = new FileInfo();
            // A null size key falls back to the default key name "size".
            if (keySize == null) keySize = "size";
            try {
                ret.url = src.getString(keyUrl);
                ret.checksum = src.getString(keyChecksum);
                // optInt supplies 0 for a missing or non-numeric size, so that field alone cannot
                // raise an exception.
                ret.size = src.optInt(keySize, 0);
                // This runs only when both getString calls succeeded. Otherwise localPath stays
                // null.
                ret.localPath = DataManager.getResourcePath(ret.url);
            } catch (JSONException e) {
                Logger.error("WebData", "", e);
            }
            return ret;
        }
    }
    
    public static class AppInfo {
        public String packageName;
        public String appId;
        public String appVersion;
        public String appName;
    }
    
    public static class ResultInfo {
        /**
         * UNKNOWN is -1. The other codes are powers of two from 1 to 16.
         */
        public static class ResultCode {
            public static final int RESULT_UNKNOWN = -1;
            public static final int RESULT_OK = 1;
            public static final int RESULT_WARN = 2;
            public static final int RESULT_RETRY = 4;
            public static final int RESULT_SKIP = 8;
            public static final int RESULT_FAIL = 16;
        }
        
        public static class ResultState {
            public static final int STATE_UNKNOWN = -1;
            public static final int STATE_READY = 1;
            public static final int STATE_DONE = 2;
        }
        
        public int bookId;
        public int division;
        public int category;
        /**
         * A boxed Boolean, so null can stand apart from true and false.
         */
        public Boolean completed;
        
        public FileInfo mainFile;
        public FileInfo subFile;
    }
    
    public static class LinkMessage {
        /**
         * The eight type values are powers of two from 1 to 128, one bit each.
         */
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_LINK = 2;
        public static final int TYPE_IMAGE = 4;
        public static final int TYPE_BUTTON = 8;
        public static final int TYPE_LIST = 16;
        public static final int TYPE_COMMERCE = 32;
        public static final int TYPE_FEED = 64;
        public static final int TYPE_LOCATION = 128;
        
        public static final int MASK_SHARE = 1;
        public static final int MASK_OPEN = 2;
        
        public static final int MASK_DEFAULT = 18;
        public static final int MASK_ALT = 34;
        public static final int MASK_EXTENDED = 66;
        public static final int MASK_FULL = 132;
        
        public String title;
        public String description;
        public FileInfo thumbnail;
        public String linkUrl;
        public String label;
        public Integer flags;
        /**
         * When set, it is the LaunchListener that is handed an Activity through launch.
         */
        public LaunchListener listener;
        
        /** 링크 콜백 */
        public interface LaunchListener {
            void launch(Activity activity);
        }
    }
    
    public static class KeyValue {
        public String key;
        public String text;
    }
    
}
