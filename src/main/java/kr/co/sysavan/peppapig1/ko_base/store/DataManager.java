/*
 * Keeps the app's store catalog, song and tale book entries, playground banners, translations and
 * purchase state, all parsed from the latest server JSON and shared through one lazily created
 * instance. loadFromJson parses the root object and then runs config, book lists, store list,
 * owned-id rebuild and push removal in that order, because ownership needs the parsed store items
 * and their sold-out flags. loadPlayground and loadTranslations read the same cached root
 * separately, so they only see data after loadFromJson. Purchases are stored as boolean
 * preferences keyed by store item id, which links store parsing, gift delivery and ownership. Gift
 * and reminder notifications go through the local push library, with ids and times derived from
 * item sort order or fixed day offsets.
 */
package kr.co.sysavan.peppapig1.ko_base.store;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.AppConfig.PlayMode;
import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.AppInfo;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.FileInfo;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemGroup;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemGroup.GroupSection;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemInfo;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemSlot;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.KeyValue;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.LinkMessage;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.LinkMessage.LaunchListener;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ResultInfo;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.ServerConfig;
import kr.co.sysavan.ssiap.IapManager.StoreType;
import kr.co.sysavan.sspush.LocalPushData;
import kr.co.sysavan.sspush.SSLocalPush;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	
	/**
	 * Base id for the two reminder pushes: scheduleLocalPushes and removeAllLocalPushes both use
	 * this value and this value plus one, so the two loops must stay in step.
	 */
	public static final int BOOK_PUSH_ID_BASE = 10026;
	public static final int SPECIAL_PUSH_ID = 1002;
	final static String TAG = "DataManager";
	/**
	 * Created on the first getInstance call and then reused for the whole process.
	 */
	private static DataManager instance = null;
	public ArrayList<ItemInfo> storeItems = null;
	/**
	 * Keyed by book id; loadSongs fills it from both the song list and the tale list, so a tale
	 * whose id matches a song replaces that song's entry.
	 */
	public Hashtable<Integer, ResultInfo> songBooks = null;
	public Hashtable<String, AppInfo> fileInfos = null;
	/**
	 * Book ids unlocked by sold-out store items that match the current play mode; rebuilt from
	 * scratch by rebuildOwnedBookIds.
	 */
	public HashSet<Integer> ownedBookIds = null;
	/**
	 * Set by loadPlayground to the last kept banner whose linkUrl is "comingsoon"; loadPlayground
	 * does not clear it, so an earlier value stays when the new data has none.
	 */
	public LinkMessage comingSoonBanner = null;
	/**
	 * Fully qualified because the imported AppConfig is a different class with the same simple
	 * name.
	 */
	public kr.co.sysavan.peppapig1.ko_base.store.AppConfig config = new kr.co.sysavan.peppapig1.ko_base.store.AppConfig();
	public ArrayList<LinkMessage> banners = new ArrayList<LinkMessage>();
	public ArrayList<ItemGroup> categories = new ArrayList<ItemGroup>();
	public HashMap<Integer, KeyValue> translations = new HashMap<Integer, KeyValue>();
	/**
	 * Rebuilt by scheduleGiftPushes, one slot per item with a positive sortOrder, sorted by day.
	 */
	public ArrayList<ItemSlot> gifts = new ArrayList<ItemSlot>();

	public DataManager() {
		songBooks = new Hashtable<Integer, ResultInfo>();
		fileInfos = new Hashtable<String, AppInfo>();
		storeItems = new ArrayList<ItemInfo>();
		ownedBookIds = new HashSet<Integer>();
	}

	public static String getResourcePath(String url) {
		String countryCode = AppConfig.countryCode;
		int pos = url.indexOf(countryCode);
		if (pos != -1) {
			url = url.substring(pos + countryCode.length() + 1).replace("/", "_");
		}
		return url;
	}

	/**
	 * Builds "<country>_<market>_<storeItemId>", for example "ko_googlemarket_12"; other store
	 * types leave the market empty, giving "ko__12", and a null item gives an empty string.
	 */
	public static String buildStoreKey(ItemInfo info)
	{
		String countryCode = AppConfig.countryCode;
		String marketKey = "";
		if(info!=null) {
			switch (AppConfig.ssiapGrade) {
				case SKTStore:
					marketKey = "tstore";
					break;
				case GoogleStoreV3:
					marketKey = "googlemarket";
					break;
				case SamsungStore:
					marketKey = "ssapps";
					break;
				default:
					break;
			}
			marketKey = String.format("%s_%s_%d", countryCode, marketKey, info.storeItemId);
		}
		return marketKey;
	}

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public static class Constants {
		public static final String ALBUM_ADD_COUNT_KEY = "album_add_cnt";
	}

	/**
	 * Must be set through setApplication before parseBannerItem, loadPlayground,
	 * scheduleGiftPushes or the push methods run, since each of them reads from it.
	 */
	private Application app = null;
	
	/**
	 * Parsed server root; a failed parse in loadFromJson leaves the previous object in place.
	 */
	private JSONObject rootJson = null;
	
	/**
	 * Field mapping as used by the rest of the class: title holds the app id, description the
	 * package id, linkUrl the display name, label the URL scheme and flags the state value.
	 * Per-package install status is kept in the "playgroundstatus" preferences: -1 not yet seen, 0
	 * seen while not installed, 1 seen installed. Any exception, including a missing Application,
	 * makes it return null, and both callers skip null.
	 */
	private LinkMessage parseBannerItem(JSONObject object, HashSet<String> pkgs) {
		LinkMessage banner = new LinkMessage();
		try {
			SharedPreferences pref = app
					.getSharedPreferences("playgroundstatus", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			banner.title = object.optString("app_id");
			banner.description = object.optString("bundle_identifier");
			banner.thumbnail = FileInfo.parseFromJsonKeys(object, "image", "image_checksum", null);

			banner.linkUrl = object.optString("name", "");
			banner.flags = object.optInt("state", 1);
			banner.label = object.optString("url_scheme");

			if (banner.title != null) {
				banner.title = banner.title.trim();
			}

			if (banner.description != null) {
				banner.description = banner.description.trim();
			}

			int status = -1;

			// An empty package id skips the lookup, so status stays -1.
			if (banner.description != null && banner.description.length() > 0)
				status = pref.getInt(banner.description, -1);
			// Only entries whose state has the value-2 bit get install tracking and a launch
			// listener; the rest keep their raw state and no listener.
			if ((banner.flags & 2) > 0) {

				boolean installed = pkgs.contains(banner.description);
				// The install event is logged only on the change from 0 to installed; after status
				// becomes 1 it is never rechecked, even if the app is later removed.
				if (status == 0 && installed) {
					try {
						JSONObject json = new JSONObject();
						json.put("event", "playground_app_installed");
						json.put("item_name", banner.linkUrl);
						json.put("item_bundleidentifier", banner.description);
						json.put("time", Analytics.getTimestamp());
						Analytics.getInstance().logEvent(json.toString());
					} catch (JSONException jex) {

					}
					editor.putInt(banner.description, 1);
					editor.commit();
				} else if (status == -1) {
					editor.putInt(banner.description, installed ? 1 : 0);
					editor.commit();
				}

				// Worked example: state 3 ends as 4 when installed and as 3|8 = 11 when not; a
				// state of 1 has no value-2 bit and stays 1, which loadPlayground drops from the
				// top banner list.
				if (installed) {
					// 설치된 앱: listener로 앱을 실행합니다.
					banner.flags = 4;
					// The listener reads the banner's fields when launch runs, not when it is
					// created.
					final LinkMessage item = banner;
					banner.listener = new LaunchListener() {

						@Override
						public void launch(Activity activity) {
							try {
								JSONObject json = new JSONObject();
								json.put("event", "playground_app_url");
								json.put("item_name", item.linkUrl);
								json.put("item_bundleidentifier", item.description);
								json.put("time", Analytics.getTimestamp());
								Analytics.getInstance().logEvent(json.toString());
							} catch (JSONException e) {

							}

							// getLaunchIntentForPackage returns null when the package has no
							// launcher entry; the null use that follows throws, and the catch
							// below logs it.
							try
							{
								// fire intent for app
								Intent launchIntent = activity.getPackageManager()
										.getLaunchIntentForPackage(item.description);

								launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								launchIntent.setAction(Intent.ACTION_MAIN);
								launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								activity.startActivity(launchIntent);
							}
							catch(Exception ex)
							{
								Logger.error("bodlebook", "launch failed", ex);
							}
						}
					};
				} else {
					// 설치안한 상태: 앱 아이디로 스토어를 엽니다.
					banner.flags |= 8;
					final LinkMessage item = banner;
					banner.listener = new LaunchListener() {

						@Override
						public void launch(Activity activity) {
							try {
								JSONObject json = new JSONObject();
								json.put("event", "playground_app_store");
								json.put("item_name", item.linkUrl);
								json.put("item_bundleidentifier", item.description);
								json.put("time", Analytics.getTimestamp());
								Analytics.getInstance().logEvent(json.toString());
							} catch (JSONException e) {

							}

							try
							{
								// Passes the app id and package id so the store page can be found
								// by either.
								AppUtils.StoreLauncher.launchStore(activity, item.title, item.description);
							}
							catch(Exception ex)
							{
								Logger.error("bodlebook", "launch failed", ex);
							}

						}
					};
				}
			}

			return banner;
		} catch (Exception ex) {
			Logger.error("DataManager", "parseAppItem", ex);
		}
		return null;
	}
	
	/**
	 * A missing "config" array throws and is logged, leaving config with whatever it held before.
	 */
	private void loadConfig() {
		if(rootJson!=null) {
			try {
				JSONArray configJson = rootJson.getJSONArray("config");
				config.load(configJson);
			} catch(Exception ex) {
				Logger.error(TAG, "", ex);
			}
		}
		
	}

	/**
	 * Reads "store_list" as list type 1 and then "tale_store_list" as list type 2, appending items
	 * in that order. Every field read with a get call is required; one missing field throws, stops
	 * the whole parse and leaves only the items added so far.
	 */
	private void parseStoreList() {
		storeItems.clear();
		if (rootJson != null) {
			try {
				JSONArray[] stores = new JSONArray[] {
						rootJson.optJSONArray("store_list"),
						rootJson.optJSONArray("tale_store_list") };
				int[] listTypes = new int[] {
						1,
						2 };
				for (int idx = 0; idx < stores.length; idx++) {
					JSONArray storeZone = stores[idx];
					int listType = listTypes[idx];
					if (storeZone != null) {
						int storeCount = storeZone.length();
						for (int i = 0; i < storeCount; i++) {
							JSONObject json = storeZone.getJSONObject(i);
							ItemInfo item = new ItemInfo(listType);
							item.storeItemId = json.getInt("book_id");
							// The key name comes from AppConfig.bookAppId; when that key is
							// absent, optString returns the given null and "book_app_id" is
							// required instead.
							String appId = json.optString(AppConfig.bookAppId, null);
							if(appId == null) {
								appId = json.getString("book_app_id");
							}
							item.title = appId;
							item.itemName = json.getString("item_name");
							item.subtitle = json.getString("book_price");
							item.priceDesc = json.getString("book_price_desc");
							// Free only when the price string equals "0" ignoring case; "0.00"
							// counts as paid.
							item.free = item.subtitle.equalsIgnoreCase("0");//무료여부
							item.thumbnailUrl = json.getString("book_img_root");
							item.detailUrl = json.getString("book_movie_root");
							item.discount = json.getInt("item_mark");
							item.count = json.getInt("item_state");
							item.maxCount = json.getInt("price_state");
							item.iconFile = FileInfo
									.parseFromJson(json
											.getJSONObject("store_img"));
							
							// Sold-out starts from the stored purchase flag, so owned items come
							// back as owned after a reload.
							item.soldOut = isItemBought(item.storeItemId);
							
							if(AppConfig.flagE) {
								if(item.title.toLowerCase().contains("include_paid_item")) {
									item.soldOut = true;
								}
							}
                            // For these two store types, ids listed in AppConfig.bookIds are
                            // forced sold out with count 2. Count 2 also keeps them out of
                            // isGroupUnlocked, isCategoryComplete and hasOwnedPrerequisite, which
                            // only look at count 1.
                            if(AppConfig.ssiapGrade == StoreType.GoogleStoreV3 || AppConfig.ssiapGrade == StoreType.SamsungStore) {
                                for(int highlightBookId : AppConfig.bookIds) {
                                    if(highlightBookId == item.storeItemId) {
                                        item.soldOut = true;
                                        item.count = 2;
                                        break;
                                    }
                                }
                            }
							// These are the book ids the item unlocks; ownership, availability and
							// gift slots are all computed from them.
							JSONArray tagIds = json
									.getJSONArray("include_book_ids");
							for (int j = 0; j < tagIds.length(); j++) {
								item.tagIds.add(tagIds.getInt(j));
							}
							// screenshot
							JSONArray previewList = json
									.optJSONArray("preview_elements");
							if (previewList != null) {
								for (int j = 0; j < previewList.length(); j++) {
									item.files.add(FileInfo
											.parseFromJson(previewList
													.getJSONObject(j)));
								}
							}
							storeItems.add(item);
						}
					}
				}
			} catch (JSONException e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	/**
	 * Playable when the patch store holds the file at localPath and its size equals the declared
	 * size; a declared size of 0 skips the size check. Declared 1024 with 1000 stored gives false.
	 */
	public Boolean isBookPlayable(ResultInfo info) {
		String zipFilePath = info.subFile.localPath;
		if (PatchSettings.getInstance().hasFile(AppConfig.userId, zipFilePath)
				&& (PatchSettings.getInstance().getFileSize(AppConfig.userId, zipFilePath) == info.subFile.size || info.subFile.size == 0))
			return true;
		else
			return false;
	}

	/**
	 * Walks owned ids in ascending order and keeps those with a loaded entry marked completed;
	 * owned ids with no entry are skipped, and shuffling happens only after filtering.
	 */
	public ArrayList<Integer> getSongIds(Boolean random) {
		ArrayList<Integer> songIds = new ArrayList<Integer>();
		ArrayList<Integer> allSongIds = getSortedBookIds();
		for (Integer i : allSongIds) {
			ResultInfo info = songBooks.get(i);
			if (info != null && info.completed)
				songIds.add(info.bookId);
		}
		if (random)
			Collections.shuffle(songIds);
		return songIds;
	}
	public void setApplication(Application app)
	{
		this.app = app;
	}
	public boolean isItemBought(int id) {

		// Key format "bought_item_<id>", defaulting to false when never stored.
		return AppUtils.getBoolean(String.format("bought_item_%d", id), false);
	}

	/**
	 * item.id is tested as a bit mask against groupId. Any matching item with count 1 that is not
	 * sold out makes the result false; groupId 1 with an unsold item of id 3 gives false. An empty
	 * list gives true.
	 */
	public Boolean isGroupUnlocked(int groupId) {
		Boolean state = true;
		for (ItemInfo info : storeItems) {
			if ((info.id & groupId) > 0 && info.count == 1
					&& !info.soldOut) {
				state = false;
				break;
			}
		}
		return state;
	}

	public void reset() {

	}

	/**
	 * Persists the flag before updating the item; ownedBookIds is not rebuilt here, so callers
	 * need rebuildOwnedBookIds to see newly unlocked books.
	 */
	public void markItemBought(ItemInfo item) {

		AppUtils.putBoolean(String.format("bought_item_%d", item.storeItemId), true);
		item.soldOut = true;

	}

	/**
	 * Works on a clone so the owned set is not changed. With owned {1,2} and tags {2,3,4}, the
	 * union has 4 ids, so the result is 4 - 2 = 2; duplicate tags count once.
	 */
	public int countNewBooks(ItemInfo item) {
		HashSet<Integer> newBookIds = (HashSet<Integer>) ownedBookIds.clone();
		int ownedCount = newBookIds.size();

		newBookIds.addAll(item.tagIds);

		return newBookIds.size() - ownedCount;
	}

	/**
	 * Only count-1 items with discount 2 in the masked group are counted; true requires at least
	 * one such item and all of them sold out, so no matching item gives false.
	 */
	public Boolean isCategoryComplete(int groupId) {
		Boolean state = false;
		int totalCount = 0;
		int foundCount = 0;
		// check if all is owned
		for (ItemInfo info : storeItems) {
			if ((info.id & groupId) > 0 && info.count == 1
					&& info.discount == 2) {
				totalCount++;

				if (info.soldOut) {
					foundCount++;
				}
			}
		}

		if (totalCount >= 1 && totalCount == foundCount) {
			state = true;
		}

		return state;
	}



	public Hashtable<String, AppInfo> getFileInfos() {
		return fileInfos;
	}
	
	/**
	 * True when some other paid, sold-out, count-1 item unlocks a subset of this item's books;
	 * with info tags {1,2,3}, an owned item with {1,2} qualifies. An owned item with no tags
	 * qualifies for any info.
	 */
	public Boolean hasOwnedPrerequisite(ItemInfo info) {
		Boolean state = false;
		//check if one of the prerequisites is satisfied
		for(ItemInfo owned : storeItems) {
			if(owned.storeItemId != info.storeItemId && 
					!owned.free &&
					owned.soldOut && owned.count == 1 && 
					info.tagIds.containsAll(owned.tagIds)) {
				state = true;
				break;
			}
		}
		return state;
	}
	
	public ArrayList<ItemInfo> getStoreItems() {
		return storeItems;
	}

	public Hashtable<Integer, ResultInfo> getSongBooks() {
		return this.songBooks;
	}

	/**
	 * Returns a new ascending copy, so callers may change it without touching ownedBookIds.
	 */
	public ArrayList<Integer> getSortedBookIds() {

		ArrayList<Integer> mutable = new ArrayList<Integer>(ownedBookIds);
		Collections.sort(mutable);
		return mutable;
	}

	public HashSet<Integer> getOwnedBookIds() {
		return ownedBookIds;
	}
	
	public kr.co.sysavan.peppapig1.ko_base.store.AppConfig getConfig() {
		return config;
	}

	/**
	 * Clears the table first, so a missing root leaves it empty. A JSONException in either list
	 * stops the rest of loading, including the tale list if the song list fails.
	 */
	public void loadSongs() {
		songBooks.clear();

		if (rootJson != null) {
			try {

				JSONArray songs = rootJson.optJSONArray("song_list");
				if (songs != null) {
					int songCount = songs.length();
					for (int i = 0; i < songCount; i++) {
						JSONObject songJson = songs.getJSONObject(i);
						ResultInfo info = new ResultInfo();
						info.bookId = songJson.getInt("book_id");
						info.category = songJson.getInt("book_category");
						info.division = songJson.getInt("book_division");

						info.subFile = FileInfo.parseFromJson(songJson
								.getJSONObject("book_data"));
						info.mainFile = FileInfo.parseFromJson(songJson
								.getJSONObject("book_img"));
						// Playability is computed once here; a later download is only reflected
						// after loadSongs runs again.
						info.completed = isBookPlayable(info);
						songBooks.put(info.bookId, info);
					}
				}

				JSONArray tales = rootJson.optJSONArray("tale_list");
				if (tales != null) {
					int talesCount = tales.length();
					for (int i = 0; i < talesCount; i++) {
						JSONObject taleJson = tales.getJSONObject(i);
						ResultInfo info = new ResultInfo();
						info.bookId = taleJson.getInt("book_id");
						info.category = taleJson.getInt("book_category");
						info.division = taleJson.getInt("book_division");

						info.subFile = FileInfo.parseFromJson(taleJson
								.getJSONObject("book_data"));
						info.mainFile = FileInfo.parseFromJson(taleJson
								.getJSONObject("book_img"));
						info.completed = isBookPlayable(info);
						songBooks.put(info.bookId, info);
					}
				}

			} catch (JSONException e) {
				Logger.error(TAG, "", e);
			}
		}

    }

	/**
	 * The mode bit is 1 in song mode and 2 otherwise; an item whose id has both bits, such as 3,
	 * unlocks its books in either mode.
	 */
	public void rebuildOwnedBookIds() {
		ownedBookIds.clear();
		ItemInfo item;
		for (int i = 0; i < storeItems.size(); ++i) {
			item = storeItems.get(i);
			if (item.soldOut) {
				int mask = AppConfig.playMode == PlayMode.SongMode ? 1
						: 2;

				if ((item.id & mask) <= 0) {
					continue;
				}

				for (int id : item.tagIds) {
					ownedBookIds.add(id);
				}
			}
		}
	}

	/**
	 * If parsing fails, rootJson keeps its earlier value and the steps below run again on that
	 * older data. parseStoreList must come before rebuildOwnedBookIds, which reads the sold-out
	 * flags it sets.
	 */
	public void loadFromJson() {
		try {
			rootJson = new JSONObject(ServerConfig.getInstance().getLatest().json);
		} catch (JSONException e) {
		}
		
		if(rootJson != null) {
			loadConfig();
			loadSongs();
			parseStoreList();
			rebuildOwnedBookIds();
			removePushesIfNeeded();

		}
	}
	
	/**
	 * An item is available when it is not sold out and every book it unlocks is already owned; an
	 * unsold item with no tags always qualifies.
	 */
	public ArrayList<ItemInfo> getAvailableItems() {
		ArrayList<ItemInfo> available = new ArrayList<ItemInfo>();
		for(ItemInfo info : storeItems) {
			if(info.soldOut==false && ownedBookIds.containsAll(info.tagIds)) {
				available.add(info);
			}
		}
		return available;
	}

	public void loadPlayground() {
		banners.clear();
		categories.clear();
		if (rootJson != null) {

			// The installed package set is built once per load and shared by every banner and app
			// parse.
			HashSet<String> installed = AppUtils.getInstalledPackages(app);
			try {
				JSONObject playgrounds = rootJson.optJSONObject("playground");
				if (playgrounds != null) {
					JSONArray bannerArray = playgrounds
							.optJSONArray("banner_list");
					if (bannerArray != null) {
						for (int i = 0; i < bannerArray.length(); i++) {
							LinkMessage banner = parseBannerItem(
									bannerArray.getJSONObject(i), installed);
							// The state-1 filter applies to top banners only; category app lists
							// keep every non-null entry.
							if (banner != null
									&& banner.flags != 1) {
								banners.add(banner);

								if ("comingsoon".equalsIgnoreCase(banner.linkUrl)) {
									comingSoonBanner = banner;
								}
							}
						}
					}

					JSONArray categoryArray = playgrounds
							.optJSONArray("category_list");
					if (categoryArray != null) {
						for (int i = 0; i < categoryArray.length(); i++) {
							JSONObject group = categoryArray.getJSONObject(i);
							ItemGroup itemGroup = new ItemGroup();
							itemGroup.file = FileInfo.parseFromJsonKeys(group,
									"tab_image", "tab_image_checksum", null);

							JSONArray rowList = group.optJSONArray("row_list");
							if (rowList != null) {
								for (int j = 0; j < rowList.length(); j++) {
									GroupSection section = new GroupSection();
									JSONObject listObject = rowList
											.getJSONObject(j);
									JSONArray appList = listObject
											.optJSONArray("app_list");
									if (appList != null) {
										// Column count comes from "max_col" and defaults to the
										// number of apps in the row.
										section.sectionId = listObject.optInt(
												"max_col", appList.length());
										for (int k = 0; k < appList.length(); k++) {
											LinkMessage info = parseBannerItem(
													appList.getJSONObject(k),
													installed);
											if (info != null) {
												section.items.add(info);
											}
										}
									}

									itemGroup.sections.add(section);
								}
							}
							categories.add(itemGroup);
						}
					}
				}
			} catch (JSONException e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	public void loadTranslations() {
		translations.clear();
		if (rootJson != null) {
			try {
				JSONArray translationArray = rootJson
						.optJSONArray("translation_list");
				if (translationArray != null) {
					for (int i = 0; i < translationArray.length(); i++) {
						JSONObject obj = translationArray.getJSONObject(i);
						int id = obj.getInt("book_id");
						String text = obj.getString("book_text");
						String title = obj.getString("book_title");
						KeyValue kv = new KeyValue();

						// key receives "book_text" and text receives "book_title", and readers of
						// this map rely on that pairing.
						kv.text = title;
						kv.key = text;

						translations.put(id, kv);
					}
				}
			} catch (JSONException e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	/**
	 * Each item with sortOrder N is a day-N gift. Its due time is computed once, at about 10:00 N
	 * days after the first run, and saved under "day<N>" in the "gift" preferences, so later runs
	 * reuse it. Push id 1000+N is rescheduled while the time is still ahead. Once due, an item not
	 * yet bought is marked bought, which grants the gift. Example: first run Monday 15:00 with N =
	 * 2 gives Wednesday between 09:30 and 10:29.
	 */
	public void scheduleGiftPushes() {
		SharedPreferences pref = app.getSharedPreferences("gift", Context.MODE_PRIVATE);
		gifts.clear();
		Random rnd = new Random();
		long triggeredTime = 0L;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		int bodyMessage = AppConfig.playMode == PlayMode.SongMode ?
				ResourceIds.StringRes.giftpushmsg_song :
				ResourceIds.StringRes.giftpushmsg_story;
		for(ItemInfo item : storeItems) {
			if(item.sortOrder>0) {
				// Items that share a sortOrder share this key and therefore one due time.
				String prefKey = "day" + item.sortOrder;
				triggeredTime = pref.getLong(prefKey, 0);
				Calendar triggeredDate;

				if(triggeredTime == 0) {
					triggeredDate = Calendar.getInstance();

					triggeredDate.setTimeInMillis(System.currentTimeMillis());
					triggeredDate.add(Calendar.DAY_OF_YEAR, item.sortOrder);
					triggeredDate.set(Calendar.HOUR_OF_DAY, 10);
					// Offset ranges from -30 to +29 minutes.
					triggeredDate.add(Calendar.MINUTE, rnd.nextInt(60) - 30);
					Logger.debug(TAG, "GiftDay " + df.format(triggeredDate.getTime()));
					triggeredTime = triggeredDate.getTimeInMillis();

					SharedPreferences.Editor editor = pref.edit();
					editor.putLong(prefKey, triggeredTime);
					editor.commit();
				} else {
					triggeredDate = Calendar.getInstance();

					triggeredDate.setTimeInMillis(triggeredTime);
				}

				if(System.currentTimeMillis() < triggeredTime) {
					String msg = app.getString(bodyMessage);
					SSLocalPush.schedule(app, 1000+item.sortOrder, triggeredDate,
							msg, "");
				}

				ItemSlot itemSlot = new ItemSlot();
				itemSlot.position = item.sortOrder;
				// Uses the first element of tagIds.toArray(); an item with no tags throws here.
				itemSlot.value = (Integer) item.tagIds.toArray()[0];

				itemSlot.selected = triggeredTime <= System.currentTimeMillis();
				if(itemSlot.selected) {
					Logger.debug(TAG, "gift available " + itemSlot.position);
					// enabled reports whether the gift was already bought before this call, so it
					// is false on the run that first grants it.
					itemSlot.enabled = isItemBought(item.storeItemId);

					if(!itemSlot.enabled) {
						markItemBought(item);
						// 2*60*60*1000 is 7,200,000 ms, so the event is logged only when the gift
						// is granted within two hours of its due time.
						if((System.currentTimeMillis() - triggeredTime)<2*60*60*1000) {
							try {
								JSONObject json = new JSONObject();
								json.put("event", "gift_2h");
								json.put("time", Analytics.getTimestamp());
								Analytics.getInstance().logEvent(json.toString());
							} catch (JSONException jex) {

							}
						}
					}
				}
				gifts.add(itemSlot);
			}
		}

		// Sorts slots by day ascending; Collections.sort is stable, so equal days keep their
		// insertion order.
		Collections.sort(gifts, new Comparator<Object>(){

			@Override
			public int compare(Object first, Object second) {
				return compareByDay((ItemSlot)first, (ItemSlot) second);
			}

			public int compareByDay(ItemSlot a, ItemSlot b) {
				int dayA = a.position;
				int dayB = b.position;

				if (dayA < dayB){
					return -1;}
				else if (dayA > dayB) {
					return 1;} 
				else {
					return 0;
				}
			}

		});

		for(ItemSlot itemSlot : gifts) {
			Logger.info(TAG, String.format("GiftItem - day: %d id: %d ", itemSlot.position, itemSlot.value) + itemSlot.selected + " " + itemSlot.enabled);
		}
	}

	public void removePushesIfNeeded() {
		// 구매한 유료책이 하나라도 있으면 로컬 푸시 취소
		for (ItemInfo item : getInstance().getStoreItems()) {
			if (item.soldOut == true && item.free == false) {
				removeAllLocalPushes();
				break;
			}
		}

	}

	/**
	 * Cancels only the two reminder ids and stores -1 under "LocalPush<id>"; gift pushes with ids
	 * 1000+N are left scheduled. The loop afterwards only logs what is still pending.
	 */
	public void removeAllLocalPushes(){
		for (int j = 0; j < 2; j++) {
			final int ID = BOOK_PUSH_ID_BASE + j;
			SSLocalPush.cancel(app, ID);
			AppUtils.putLong("LocalPush" + ID, (long) -1);
		}
		Logger.debug("removeLocalPush", "Check remove all localpush");

		Iterator<LocalPushData> iter	= SSLocalPush.getPendingPushes(app).iterator();

		while(iter.hasNext()) {
			LocalPushData pushData = iter.next();

			Logger.debug("SSLocalPush", "before " + pushData.toJson().toString());
		}
	}

	public void scheduleLocalPushes() {
		// Logs the pending pushes before and after rescheduling so the change can be compared in
		// the debug log.
		Iterator<LocalPushData> iter	= SSLocalPush.getPendingPushes(app).iterator();

		while(iter.hasNext()) {
			LocalPushData pushData = iter.next();

			Logger.debug("SSLocalPush", "before " + pushData.toJson().toString());
		}

		int bodyMessage = ResourceIds.StringRes.no_visit_6_7days_discount;

		// Schedules two pushes with ids 10026 and 10027. With developerMode they fire after 3 and 6
		// minutes. Otherwise they fire 6 days ahead at 20:00–20:59 and 7 days ahead at
		// 21:00–21:59. Each call reschedules them from the current time.
		for (int j = 0; j < 2; j++) {
			Calendar triggeredDate = Calendar.getInstance();

			final long triggeredTimeMillis = System.currentTimeMillis();
			triggeredDate.setTimeInMillis(triggeredTimeMillis);
			Random rnd = new Random();
			if(AppConfig.developerMode) {
				triggeredDate.add(Calendar.MINUTE, 3*(j+1));
            }
			else {
				triggeredDate.add(Calendar.DAY_OF_YEAR, j+6);
				// The hour is set after the day offset is added, so j = 0 lands at 20:00 on day 6
				// and j = 1 at 21:00 on day 7, before the random minute is added.
				triggeredDate.set(Calendar.HOUR_OF_DAY, j + 20);
				triggeredDate.set(Calendar.MINUTE, 0);
				triggeredDate.add(Calendar.MINUTE, rnd.nextInt(60));
			}
			final int ID = BOOK_PUSH_ID_BASE + j;

			String msg = app.getString(bodyMessage);
			SSLocalPush.schedule(app, ID, triggeredDate,
					msg, "");
			Logger.debug("initAwakeLocalPush", "LocalPush" + ID + ":" + triggeredDate.getTimeInMillis());
			// Saves the due time under "LocalPush<id>", replacing the -1 that removeAllLocalPushes
			// writes.
			AppUtils.putLong("LocalPush" + ID, triggeredDate.getTimeInMillis());
		}

		Iterator<LocalPushData> afterIter	= SSLocalPush.getPendingPushes(app).iterator();

		while(afterIter.hasNext()) {
			LocalPushData pushData = afterIter.next();

			Logger.debug("SSLocalPush", "after " +pushData.toJson().toString());
		}

	}
}
