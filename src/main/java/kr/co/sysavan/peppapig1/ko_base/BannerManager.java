package kr.co.sysavan.peppapig1.ko_base;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import kr.co.sysavan.valdalin.CachedDrawable;
import kr.co.sysavan.valdalin.ImageManager;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemInfo;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed banner list as two parallel lists: drawables.get(i) is the image for
 * items.get(i), because both are added together for each accepted entry.
 */
public class BannerManager {

    public enum BannerAction {
        SSBannerActionNone,
        SSBannerActionBuy,
        SSBannerActionLink,
        SSBannerActionCustom
    }
    
    public static class BannerItem {
        public BannerAction action;
        public String value;
    }
    
	private static BannerManager instance = null;
	private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	private ArrayList<BannerItem> items = new ArrayList<BannerItem>();
	
	public static BannerManager getInstance() {
		if (instance == null) {
			instance = new BannerManager();
		}
		return instance;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside the items parsed by the last parseJson
	 * call.
	 */
	public BannerItem getItem(int index) {
		return items.get(index);
	}
	
	public boolean parseJson(String json) {
		try {
			// Both lists are cleared before parsing, so a JSONException partway through leaves
			// only the entries added before the failure, not the previous banner set.
			drawables.removeAll(drawables);
			items.removeAll(items);
			
			JSONObject bannerObject = new JSONObject(json).optJSONObject("banner");
			if (bannerObject != null) {
				JSONArray listArray = bannerObject.optJSONArray("list");
				if (listArray != null) {
					int length = listArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject itemObject = listArray.getJSONObject(i);
						if (itemObject != null) {
							// getJSONObject and getString throw JSONException when the key is
							// missing, so one malformed entry aborts the whole parse and the
							// method returns false.
							JSONObject actionObject = itemObject.getJSONObject("action");
							if (actionObject != null) {
								String typeString = actionObject.getString("type");
								if (typeString != null) {
									if (typeString.equals("buy")) {
										String valueString = actionObject.getString("value");
										if (valueString != null) {
											// A non-numeric "buy" value throws
											// NumberFormatException, which the catch below does
											// not handle.
											int value = Integer.parseInt(valueString);
											// Skip "buy" banners whose store item is already flagged
											boolean isSoldOut = false;
											for (ItemInfo item : DataManager.getInstance().getStoreItems()) {
												if (item.soldOut == true 
														&& item.storeItemId == value) {
													isSoldOut = true;
													break;
												}
											}
											
											if (isSoldOut == true) {
												continue;
											}
										}
										else {
											continue;
										}
									}
									
									// Entries are kept only when they have an image, so indexes in
									// items can differ from indexes in the JSON list.
									JSONObject imageObject = itemObject.getJSONObject("image");
									if (imageObject != null) {
										String urlString = imageObject.getString("url");
										if (urlString != null) {
											String resourcePath = DataManager.getResourcePath(urlString);
											final CachedDrawable cachedDrawable = CachedDrawable.create(ImageManager.getInstance(), PatchSettings.getInstance().getFilePath(AppConfig.userId, resourcePath), true, true, 1, true);
											drawables.add(cachedDrawable);
											
											BannerItem bannerItem = new BannerItem();
											
											if (typeString.equals("buy") == true) {
												bannerItem.action = BannerAction.SSBannerActionBuy;
											}
											else if (typeString.equals("link") == true) {
												bannerItem.action = BannerAction.SSBannerActionLink;
											}
											else if (typeString.equals("none") == true) {
												bannerItem.action = BannerAction.SSBannerActionNone;
											}
											else {
												// Any type other than "buy", "link" or "none"
												// becomes Custom, and its raw value is kept for the
												// caller.
												bannerItem.action = BannerAction.SSBannerActionCustom;
											}
											
											bannerItem.value = actionObject.optString("value");
											items.add(bannerItem);
										}
									}
								}
							}
						}
					}
				}
			}
			return true;
		} catch (JSONException e) {
			Logger.log("sspatcher", e.toString());
		}
		return false;
	}
	
	public ArrayList<Drawable> getDrawables() {
		return drawables;
	}
}
