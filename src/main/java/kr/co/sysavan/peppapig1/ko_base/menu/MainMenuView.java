/*
 * Builds and rebuilds the scrolling main menu of the store screen and handles its purchase, banner
 * and more-apps taps. loadItems is the entry point: it reads the item3block switch, sets the
 * inflater, resets the itemViews map and clears itemContainer. It then adds, in order, a rotating
 * banner pager, a row of play buttons and two fixed books, one row per eligible store item, and a
 * footer with a more button and logos. Rows place thumbnails in four fixed horizontal slots from
 * itemOffsets. Taps on unowned rows go to showPurchaseDialog, or to the sale popup for store item
 * 3 when item3Block is on, and purchaseItem records a purchase and asks the menu to show the store
 * items again.
 */
package kr.co.sysavan.peppapig1.ko_base.menu;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Random;

import kr.co.sysavan.valdalin.CachedDrawable;
import kr.co.sysavan.valdalin.ImageManager;
import kr.co.sysavan.valdalin.SSImgProgressBar;
import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.BannerManager;
import kr.co.sysavan.peppapig1.ko_base.Moviemenu;
import kr.co.sysavan.peppapig1.ko_base.MoviePlayTools.PlayList;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds;
import kr.co.sysavan.peppapig1.ko_base.SSBannerViewAdapter;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels;
import kr.co.sysavan.peppapig1.ko_base.store.KakaoGiftManager;
import kr.co.sysavan.ssiap.IapManager.StoreType;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.ServerConfig;
import kr.co.sysavan.storejump.MoreAppsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu screen built on BaseItemList; menu, application, layout, itemContainer and itemViews are
 * not declared here, so they come from the superclass.
 */
public class MainMenuView extends BaseItemList {
    /**
     * Builder and dialog behind the more-apps install prompt; dialog holds the last prompt shown
     * so openMoreApps can dismiss it before building a new one.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    ArrayList<View> itemViews2 = new ArrayList<View>();

    /**
     * Full-screen overlay of the current sale popup, added to layout by showSalePopup and removed
     * by its close and buy buttons; each popup call replaces it with a new overlay.
     */
    public RelativeLayout saleLayout = null;

    public MainMenuView(Application application, RelativeLayout rootlayout, Moviemenu activity) {
        super(application, rootlayout, activity);
    }

    /**
     * Set by loadItems from the system layout inflater service; addItemRow and setupPlayButtons
     * inflate song views with it, so they must run only after loadItems has set it.
     */
    LayoutInflater inflater = null;

    /**
     * Sale popup settings read from the store config by showSalePopup; -1 or null means the key
     * was missing, and then no popup is shown.
     */
    public int totalPkgId = -1;
    public String totalPrice = null;
    public int salePercent = -1;

    // x offsets of the four item slots in a row
    private int[] itemOffsets = {6, 238, 469, 701};

    /**
     * True only when the store config's item3block value equals "on" in any case, re-read on each
     * loadItems; when true, tapping the row of store item 3 tries the sale popup first.
     */
    public boolean item3Block;

    /**
     * Shows the sale popup over the whole menu and returns true, or returns false without touching
     * the screen when saleratio, totalpkgid or totalprice is missing from the config. The caller
     * in addItemRow falls back to the plain purchase dialog on false. The popup offers two
     * purchases, the package named by totalpkgid and store item 3, each priced from the current
     * store item list.
     */
    private boolean showSalePopup() {
        kr.co.sysavan.peppapig1.ko_base.store.AppConfig config = DataManager.getInstance().config;
        totalPkgId = config.getInt("totalpkgid", -1);
        totalPrice = config.getStringOrDefault("totalprice", null);
        salePercent = config.getInt("saleratio", -1);

        // A missing key keeps its -1 or null default, e.g. with saleratio absent salePercent is -1
        // and the method returns false before building anything.
        if (salePercent < 0 || totalPkgId < 0 || totalPrice == null) {
            return false;
        }

        // The overlay dims everything behind it with alpha 180 black, and its empty click listener
        // consumes taps so they do not reach the menu rows underneath.
        saleLayout = new RelativeLayout(menu);
        saleLayout.setLayoutParams(menu.topLeftParams(0, 0));
        saleLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));
        saleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallows touches behind the popup
            }
        });

        // 960 by 640 content box centred in the overlay; every child position below is relative to
        // this box and to the popup_partsale background drawn in it.
        RelativeLayout containerlayout = new RelativeLayout(menu);
        containerlayout.setLayoutParams(menu.centeredParams(960, 640));
        saleLayout.addView(containerlayout);

        ImageView bgiv = new ImageView(menu);
        bgiv.setLayoutParams(menu.topLeftParams(0, 0));
        Drawable bgDrawable = CachedDrawable.create(ImageManager.getInstance(), application.getResources(),
                ResourceIds.Drawable.popup_partsale, false, true);
        bgiv.setImageDrawable(bgDrawable);
        containerlayout.addView(bgiv);

        // The close and buy buttons get no drawable, so they act as transparent tap areas placed
        // over the matching parts of the background image.
        ImageView closebtn = new ImageView(menu);
        closebtn.setLayoutParams(menu.topLeftParams(75, 75, 805, 35));
        containerlayout.addView(closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layout.removeView(saleLayout);
            }
        });

        ImageView packageBuyBtn = new ImageView(menu);
        packageBuyBtn.setLayoutParams(menu.topLeftParams(230, 85, 190, 490));
        containerlayout.addView(packageBuyBtn);
        packageBuyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // find the package item if it is not owned yet
                GiftModels.ItemInfo targetItem = null;
                // The store list is searched again at tap time, so the outcome follows the list as
                // it is then; if the package is sold out or absent nothing is bought, and the
                // popup is closed either way.
                for (GiftModels.ItemInfo item : DataManager.getInstance().getStoreItems()) {

                    if (item.storeItemId == totalPkgId && !item.soldOut) {
                        targetItem = item;
                        break;
                    }
                }
                if (targetItem != null) {
                    showPurchaseDialog(null,targetItem);
                }
                layout.removeView(saleLayout);
            }

        });

        TextView pricetv = new TextView(menu);
        pricetv.setLayoutParams(menu.topLeftParams(100, 30, 162, 428));
        pricetv.setTextColor(Color.rgb(126, 126, 126));
        pricetv.setTypeface(Typeface.DEFAULT_BOLD);
        // totalPrice is shown as the raw config string, with no number or currency formatting
        // applied here.
        pricetv.setText(String.format("%s", totalPrice));
        // Text sizes are design pixels times menu.getScaleX(), e.g. 21 at scale 1.5 gives 31.5 px,
        // so text keeps its proportion to the scaled layout.
        pricetv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                21 * menu.getScaleX());
        containerlayout.addView(pricetv);

        TextView packagePriceTv = new TextView(menu);
        packagePriceTv.setLayoutParams(menu.topLeftParams(150, 40, 290, 432));
        packagePriceTv.setTextColor(Color.BLACK);
        packagePriceTv.setTypeface(Typeface.DEFAULT_BOLD);
        packagePriceTv
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, 31 * menu.getScaleX());
        containerlayout.addView(packagePriceTv);
        // Same lookup as the package buy button; when the package is sold out or not in the list
        // this price label stays empty.
        GiftModels.ItemInfo targetItem = null;
        for (GiftModels.ItemInfo item : DataManager.getInstance().getStoreItems()) {

            if (item.storeItemId == totalPkgId && !item.soldOut) {
                targetItem = item;
                break;
            }
        }
        if (targetItem != null) {
            packagePriceTv.setText(String.format("%s", targetItem.priceDesc));
        }

        TextView item3PriceTv = new TextView(menu);
        item3PriceTv.setLayoutParams(menu.topLeftParams(150, 40, 600, 432));
        item3PriceTv.setTextColor(Color.BLACK);
        item3PriceTv.setTypeface(Typeface.DEFAULT_BOLD);
        item3PriceTv
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, 31 * menu.getScaleX());
        containerlayout.addView(item3PriceTv);
        // The second button is tied to store item 3, the same item that item3Block gates in
        // addItemRow.
        targetItem = null;
        for (GiftModels.ItemInfo item : DataManager.getInstance().getStoreItems()) {
            if (item.storeItemId == 3 && !item.soldOut) {
                targetItem = item;
                break;
            }
        }
        if (targetItem != null) {
            item3PriceTv.setText(String.format("%s", targetItem.priceDesc));
        }

        TextView percentTv = new TextView(menu);
        percentTv.setLayoutParams(menu.topLeftParams(100, 40, 155, 480));
        percentTv.setTextColor(Color.WHITE);
        percentTv.setTypeface(Typeface.DEFAULT_BOLD);
        // salePercent is printed as a bare integer, e.g. saleratio 30 shows as 30.
        percentTv.setText(String.format("%d", salePercent));
        percentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * menu.getScaleX());
        containerlayout.addView(percentTv);

        ImageView item3BuyBtn = new ImageView(menu);
        item3BuyBtn.setLayoutParams(menu.topLeftParams(230, 85, 545, 490));
        containerlayout.addView(item3BuyBtn);
        item3BuyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GiftModels.ItemInfo targetItem = null;
                for (GiftModels.ItemInfo item : DataManager.getInstance().getStoreItems()) {

                    if (item.storeItemId == 3 && !item.soldOut) {
                        targetItem = item;
                        break;
                    }
                }
                if (targetItem != null) {
                    showPurchaseDialog(null, targetItem);
                }
                // As with the package button, the popup closes whether or not store item 3 could
                // be found.
                layout.removeView(saleLayout);
            }
        });

        // Added last, so the overlay sits above all other children of layout.
        layout.addView(saleLayout);

        return true;
    }

    /**
     * Checks whether the package named by AppConfig.moreAppsPkgname is installed.
     */
    private boolean isMoreAppsInstalled() {

        // Matches the configured name exactly against the list returned by
        // AppUtils.getInstalledPackages.
        return AppUtils.getInstalledPackages(application).contains(AppConfig.moreAppsPkgname);
    }

    /**
     * Launches the app named by AppConfig.moreAppsPkgname when it is installed, logging more_apps;
     * otherwise shows a prompt whose OK button logs more_apps_download and opens the store page by
     * moreAppsAppid and moreAppsPkgname, and whose cancel button logs more_apps_cancel. Only the
     * footer more button calls this, and only when the package name or app id is non-empty.
     */
    private void openMoreApps() {

        if (isMoreAppsInstalled()) {
            Analytics.getInstance().logEvent("more_apps");
            PackageManager manager = application.getPackageManager();
            Intent i = manager
                    .getLaunchIntentForPackage(AppConfig.moreAppsPkgname);
            // The launch intent is marked as a MAIN/LAUNCHER start; NEW_TASK is needed because it
            // is started from the Application context rather than from an Activity.
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setAction(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            application.startActivity(i);
        } else {
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.getInstance().logEvent("more_apps_download");
                    AppUtils.StoreLauncher.launchStore(menu,
                            AppConfig.moreAppsAppid, AppConfig.moreAppsPkgname);
                }
            };
            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.getInstance().logEvent("more_apps_cancel");
                }
            };

            // The first call creates the builder; later calls reuse it, dismiss a prompt still on
            // screen and build a fresh dialog, so a second tap replaces the prompt instead of
            // stacking another.
            if (dialog == null) {
                dialogBuilder = new AlertDialog.Builder(menu);
                dialogBuilder
                        .setTitle(
                                ResourceIds.StringRes.bodlebook_jump_alert_title)
                        .setMessage(AppConfig.moreAppsInstallMessage)
                        .setPositiveButton(AppConfig.moreAppsInstallOk,
                                okListener)
                        .setNegativeButton(
                                ResourceIds.StringRes.bodlebook_jump_cancel,
                                noListener);

                dialog = dialogBuilder.create();
                dialog.show();
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialogBuilder
                        .setTitle(
                                ResourceIds.StringRes.bodlebook_jump_alert_title)
                        .setMessage(AppConfig.moreAppsInstallMessage)
                        .setPositiveButton(AppConfig.moreAppsInstallOk,
                                okListener)
                        .setNegativeButton(
                                ResourceIds.StringRes.bodlebook_jump_cancel,
                                noListener);

                dialog = dialogBuilder.create();
                dialog.show();
            }

        }
    }

    /**
     * Left empty: this view builds its rows through loadItems and addItemRow instead.
     */
    @Override
    public void inflateItems(final LayoutInflater inflater, final RelativeLayout parent,
                             final ArrayList<GiftModels.ItemInfo> items) {
    }

    /**
     * Adds one 1136 by 157 row for a store item, showing up to four of its song books in tag-id
     * order. Unowned items are drawn between a dim background and a dim foreground with a name and
     * price label, and the whole row opens a purchase path when tapped. Sold-out items instead
     * show live download state per book. A row with fewer than four tags gets a more button in the
     * next free slot.
     */
    @Override
    public void addItemRow(final GiftModels.ItemInfo item) {
        RelativeLayout listitemlayout = new RelativeLayout(menu);
        listitemlayout.setLayoutParams(menu.topLeftParams(1136, 157, 0, 0));
        itemContainer.addView(listitemlayout);

        // Copied before sorting so item.tagIds keeps its own order; books appear left to right by
        // ascending tag id, e.g. tags [12, 3, 7] fill slots with 3, 7, 12.
        ArrayList<Integer> tagIds = new ArrayList<Integer>(item.tagIds);
        Collections.sort(tagIds);

        if (item.soldOut == false) {
            ImageView dimback = new ImageView(menu);
            // Fewer than four books leaves a slot for the more button, so the dim covers only 448
            // px; a full row gets the 911 px version. Both start at x 111, the same 23 + 88 added
            // to each slot offset.
            if (tagIds.size() < 4) {
                Drawable back = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                        ResourceIds.Drawable.dim2_back, false, true);
                dimback.setImageDrawable(back);
                dimback.setLayoutParams(menu.topLeftParams(448, 152,
                        111, 4));
            } else {
                Drawable back = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                        ResourceIds.Drawable.dim1_back, false, true);
                dimback.setImageDrawable(back);
                dimback.setLayoutParams(menu.topLeftParams(911, 152,
                        111, 4));
            }
            dimback.setScaleType(ImageView.ScaleType.FIT_XY);
            listitemlayout.addView(dimback);
        }

        int itemidx = 0;
        for (int tagId : tagIds) {
            // A row has only the four slots of itemOffsets; songs past the fourth are not shown.
            if (itemidx >= itemOffsets.length) {
                break;
            }
            final GiftModels.ResultInfo song = DataManager
                    .getInstance().getSongBooks().get(tagId);
            // A tag with no song book still uses up its slot, so later books keep their positions
            // and the gap stays empty.
            if (song == null) {
                itemidx++;
                continue;
            }

            View mainitemlayout = inflater.inflate(
                    ResourceIds.Layout.album_item_song, listitemlayout, false);
            // Slot x is the itemOffsets entry plus 111, e.g. slot 2 gives 469 + 23 + 88 = 580.
            mainitemlayout.setLayoutParams(menu.topLeftParams(208, 148,
                    itemOffsets[itemidx] + 23 + 88, 8));

            ImageView toysic = (ImageView) mainitemlayout.findViewById(ResourceIds.Id.iv_albumitem);
            toysic.setLayoutParams(menu.centeredParams(208, 148));
            toysic.setScaleType(ImageView.ScaleType.FIT_XY);

            // The thumbnail is loaded from the patched file path built from the user id and the
            // song's local path, not from app resources.
            Drawable thumbnail = CachedDrawable.create(ImageManager.getInstance(),
                    PatchSettings.getInstance().getFilePath(AppConfig.userId, song.mainFile.localPath), true, true, 1, true);
            toysic.setImageDrawable(thumbnail);

            TextView bookIdTv = (TextView) mainitemlayout.findViewById(ResourceIds.Id.tv_id);
            bookIdTv.setLayoutParams(menu.topLeftParams(27, 21, 13, 4));
            bookIdTv.setTextColor(Color.WHITE);
            bookIdTv.setTypeface(Typeface.DEFAULT_BOLD);
            bookIdTv.setText(String.format("%d", song.bookId));
            bookIdTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    15 * menu.getScaleX());
            bookIdTv.setGravity(Gravity.CENTER);

            ImageView dsshadow = (ImageView) mainitemlayout
                    .findViewById(ResourceIds.Id.iv_download_shadow);
            Drawable shadow = CachedDrawable.create(ImageManager.getInstance(),
                    application.getResources(),
                    ResourceIds.Drawable.bookicon_shadow, false, true);
            dsshadow.setImageDrawable(shadow);
            dsshadow.setLayoutParams(menu.topLeftParams(0, 0));

            SSImgProgressBar pb = (SSImgProgressBar) mainitemlayout
                    .findViewById(ResourceIds.Id.pb_download);
            pb.setLayoutParams(menu.topLeftParams(150, 20, 29, 99));
            pb.setMax(100);
            pb.setProgress(0);
            ProgressBar spin = (ProgressBar) mainitemlayout
                    .findViewById(ResourceIds.Id.pb_spin);
            spin.setLayoutParams(menu.topLeftParams(30, 30, -91, 69));

            listitemlayout.addView(mainitemlayout);

            // Stores the song on the view so its book can be recovered from the view alone.
            mainitemlayout.setTag(song);
            // Only sold-out items get download state, click handling and an entry in itemViews.
            // itemViews is keyed by song.bookId, so two songs with the same book id replace each
            // other's entry.
            if (item.soldOut) {
                updateDownloadState(mainitemlayout, song);
                mainitemlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(song);
                    }
                });

                itemViews.put(song.bookId, mainitemlayout);
            } else {
                // hide download status and views
                RelativeLayout downloadLayout = (RelativeLayout) mainitemlayout
                        .findViewById(ResourceIds.Id.rl_download);
                downloadLayout.setVisibility(View.INVISIBLE);
            }

            itemidx++;
        }

        // fill the free slot with the 더보기 button
        if (tagIds.size() < 4) {
            // itemidx equals the number of tags walked, so with tags [4, 9] the button lands in
            // slot 2 at x 580, and with no tags in slot 0 at x 117.
            ImageView moreimageview = new ImageView(menu);

            moreimageview.setLayoutParams(menu.topLeftParams(208, 148,
                    itemOffsets[itemidx] + 23 + 88, 8));
            Drawable morebtndrawable = CachedDrawable.create(ImageManager
                    .getInstance(), application.getResources(),
                    ResourceIds.Drawable.btn_more, false, true);
            moreimageview.setImageDrawable(morebtndrawable);

            listitemlayout.addView(moreimageview);

            moreimageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String addedLog = "_" + Analytics.getInstance().getUserId("unknown");

                    MoreAppsDialog storeLauncher = new MoreAppsDialog(
                            menu, layout);
                    storeLauncher.setDismissHandler(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                        }
                    });

                    // Maps each StoreType to a number passed to showMoreApps, looked up by
                    // AppConfig.ssiapGrade at tap time; unlike the footer button, this one always
                    // opens MoreAppsDialog without checking the more-apps package first.
                    Hashtable<StoreType, Integer> storeMap = new Hashtable<StoreType, Integer>();
                    storeMap.put(StoreType.SKTStore, 1);
                    storeMap.put(StoreType.GoogleStoreV3, 3);
                    storeMap.put(StoreType.NStore, 4);
                    storeMap.put(StoreType.SamsungStore, 5);

                    if (AppConfig.appTitle
                            .indexOf("tstore") > 0
                            || AppConfig.appTitle
                            .indexOf("googlemarket") > 0
                            || AppConfig.appTitle
                            .indexOf("nstore") > 0) {
                    }
                    storeLauncher.showMoreApps(
                            storeMap
                                    .get(AppConfig.ssiapGrade),
                            AppConfig.moreAppsUrlBase
                                    + AppConfig.appTitle,
                            1);
                }
            });

        }

        // Added after the thumbnails so the dim front covers them, while the dim back was added
        // before them, leaving the thumbnails layered between the two.
        if (item.soldOut == false) {
            ImageView dimfront = new ImageView(menu);
            if (tagIds.size() < 4) {
                Drawable front = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                        ResourceIds.Drawable.dim2_front, false, true);
                dimfront.setImageDrawable(front);
                dimfront.setLayoutParams(menu.topLeftParams(448, 152,
                        111, 4));
            } else {
                Drawable front = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                        ResourceIds.Drawable.dim1_front, false, true);
                dimfront.setImageDrawable(front);
                dimfront.setLayoutParams(menu.topLeftParams(911, 152,
                        111, 4));
            }
            dimfront.setScaleType(ImageView.ScaleType.FIT_XY);
            listitemlayout.addView(dimfront);

            // text overlay
            TextView priceTextView = new TextView(menu);
            priceTextView.setLayoutParams(menu.topLeftParams(276, 34, 147, 119));
            priceTextView.setTextColor(Color.WHITE);
            priceTextView.setTypeface(Typeface.DEFAULT_BOLD);
            // The label reads the item name, " : ", then priceDesc, e.g. "Pack A : 1,000".
            priceTextView.setText(item.itemName + " : " + item.priceDesc);
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    22 * menu.getScaleX());
            listitemlayout.addView(priceTextView);

            final GiftModels.ItemInfo finalItem = item;
            // The whole row is the tap target for unowned items: free items open the free-item
            // dialog, store item 3 under item3Block opens the sale popup if configured, and every
            // other item opens the purchase dialog.
            listitemlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (finalItem.free) {
                        showFreeItemDialog(v, finalItem);
                    } else if (finalItem.storeItemId == 3 && item3Block) {
                        // show the purchase dialog when no sale popup is configured
                        if (showSalePopup() != true) {
                            showPurchaseDialog(v, finalItem);
                        }
                    } else {
                        showPurchaseDialog(v, finalItem);
                    }
                }
            });
        }
    }

    /**
     * Buys the item directly, or first asks for confirmation with a warning when DataManager
     * reports the item has an owned prerequisite; buyItem then carries out the purchase.
     * onPurchaseDone is called in both branches right after the dialog is shown or buyItem
     * returns, not after the user answers.
     */
    @Override
    public void showPurchaseDialog(View v, final GiftModels.ItemInfo item) {
        if(DataManager.getInstance().hasOwnedPrerequisite(item)){
            final DialogInterface.OnClickListener buyUserConfirmListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyItem(item);
                }
            };

            String warningMsg = application.getString(ResourceIds.StringRes.package_item_include_other_item_warning);
            String confirmBtnTitle = application.getString(ResourceIds.StringRes.yes);
            AlertDialog.Builder builder = new AlertDialog.Builder(menu);
            builder.setMessage(warningMsg);
            builder.setPositiveButton(confirmBtnTitle, buyUserConfirmListener).show();
        } else{
            buyItem(item);
        }
        onPurchaseDone();
    }

    @Override
    public void purchaseItem(GiftModels.ItemInfo item) {
        float albumAddCnt = DataManager.getInstance().countNewBooks(item) + AppUtils.getFloatPref("album_add_cnt", 0.0f);
        AppUtils.putFloatPref("album_add_cnt", albumAddCnt);
        DataManager.getInstance().markItemBought(item);
        DataManager.getInstance().loadFromJson();

        // The list is read after the first reload, so it comes from data that already includes the
        // first mark.
        for(GiftModels.ItemInfo i : DataManager.getInstance().getAvailableItems()){
            DataManager.getInstance().markItemBought(i);
        }
        DataManager.getInstance().loadFromJson();

        menu.showStoreItems();
    }

    @Override
    public void loadItems() {
        // A missing key or any value other than "on" leaves item3Block false.
        String item3BlockSetting = DataManager.getInstance().config.getString("item3block");
        item3Block = false;
        if(item3BlockSetting != null && item3BlockSetting.equalsIgnoreCase("on"))
            item3Block = true;

        inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // New map per load; addItemRow and setupPlayButtons refill it by book id with views that
        // show download state.
        itemViews = new Hashtable<Integer, View>();

        // Read before the old content is removed and reapplied after the new content is added, so
        // the list stays where it was across a reload.
        int scrollpos = itemContainer.getScrollY();
        itemContainer.removeAllViews();

        bannerLayout = new RelativeLayout(menu);
        bannerLayout.setLayoutParams(menu.topLeftParams(1136, 180, 0, 0));
        itemContainer.addView(bannerLayout);

        setupBanner();

        // draw banner-border
        ImageView bannerBorderView = new ImageView(menu);
        Drawable bannerdrawable = CachedDrawable.create(ImageManager.getInstance(),
                application.getResources(),
                ResourceIds.Drawable.banner_border, false, true);
        bannerBorderView.setImageDrawable(bannerdrawable);
        // The border is added after the pager so it is drawn over the pager's edges.
        bannerBorderView.setLayoutParams(menu.topLeftParams(914, 160, 111, 12));
        bannerBorderView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerLayout.addView(bannerBorderView);

        // draw play-all, music-playback
        setupPlayButtons();
        // draw gift items
        for (GiftModels.ItemInfo item : DataManager.getInstance().getStoreItems()) {
            // Only items with an odd id get a row, e.g. id 5 (5 & 1 = 1) is drawn and id 4 is
            // skipped; items whose count is 2 are skipped as well.
            if ((item.id & 0x01) <= 0)
                continue;

            if(item.count != 2){
                addItemRow(item);
            }
        }
        // draw more button and logos
        setupFooter();

        itemContainer.scrollTo(0, scrollpos);
    }

    /**
     * Banner state kept across loads: bannerHandler carries the rotation callbacks, bannerLayout
     * is the 180 px row holding pager and border, and bannerPager is null whenever there are no
     * banners.
     */
    Handler bannerHandler = null;
    RelativeLayout bannerLayout = null;
    ViewPager bannerPager = null;

    /**
     * Jumps the pager to a random page and schedules itself again after 3000 ms. The cycle runs
     * for as long as bannerPager and its adapter exist and the menu is not destroyed.
     */
    public void rotateBanner(){
        if(bannerPager != null && !menu.isDestroyed()){
            if(bannerPager.getAdapter() != null){
                // With three banners nextInt(3) picks 0, 1 or 2, so the same page can come up
                // twice in a row.
                Random random = new Random();
                bannerPager.setCurrentItem(random.nextInt(bannerPager.getAdapter().getCount()));
                bannerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rotateBanner();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Creates the banner pager from the banner list in the latest server config JSON and starts
     * the random rotation after 3000 ms. With no banner drawables the pager is removed and
     * bannerPager set to null, which stops rotateBanner at its first check.
     */
    public void setupBanner(){
        // A reload replaces the banners, so the rotation scheduled for the old ones is dropped.
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }

        bannerPager = new ViewPager(menu);
        bannerPager.setLayoutParams(menu.topLeftParams(894, 140, 121, 20));
        bannerLayout.addView(bannerPager);

        BannerManager.getInstance().parseJson(
                ServerConfig.getInstance().getLatest().json);
        if (BannerManager.getInstance().getDrawables() == null
                || BannerManager.getInstance().getDrawables().isEmpty()) {
            bannerLayout.removeView(bannerPager);
            bannerPager = null;
        } else {
            SSBannerViewAdapter bannerViewAdapter = new SSBannerViewAdapter(
                    application.getApplicationContext(),
                    bannerPager,
                    BannerManager.getInstance().getDrawables());
            bannerViewAdapter.setItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap acts on the pager's current page, looked up by position in
                    // BannerManager.
                    int position = bannerPager.getCurrentItem();
                    BannerManager.BannerItem bannerItem = BannerManager.getInstance().getItem(position);

                    if(bannerItem.action == BannerManager.BannerAction.SSBannerActionBuy){
                        for(GiftModels.ItemInfo item : DataManager.getInstance().getStoreItems()){
                            // A buy banner's value is parsed as a store item id, and the first
                            // matching item goes to showPurchaseDialog; nothing happens when no
                            // item matches.
                            if(item.storeItemId == Integer.parseInt(bannerItem.value)){
                                showPurchaseDialog(v, item);
                                break;
                            }
                        }
                    }
                    else if(bannerItem.action == BannerManager.BannerAction.SSBannerActionCustom){
                        // Custom and link banners end the menu activity and hand the choice back
                        // as result code 20001, or as 20002 with the banner value in the
                        // LINK_VALUE extra.
                        menu.setResult(20001, null);
                        menu.finish();
                    } else if(bannerItem.action == BannerManager.BannerAction.SSBannerActionLink){
                        Intent intent = new Intent();
                        intent.putExtra("LINK_VALUE",bannerItem.value);
                        menu.setResult(20002, intent);
                        menu.finish();
                    }
                }
            });
            bannerPager.setAdapter(bannerViewAdapter);
            bannerPager.refreshDrawableState();

            // A new handler per load; the first rotation runs 3000 ms after setup and each
            // rotation schedules the next.
            bannerHandler = new Handler();
            bannerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotateBanner();
                }
            }, 3000);
        }
    }

    public void setupFooter() {
        // more button
        RelativeLayout listitemlayout = new RelativeLayout(menu);
        listitemlayout.setLayoutParams(menu.topLeftParams(1136, 157, 0, 0));
        itemContainer.addView(listitemlayout);

        ImageView moreimageview = new ImageView(menu);

        moreimageview.setLayoutParams(menu.topLeftParams(208, 148,
                itemOffsets[0] + 23 + 88, 8));
        Drawable morebtndrawable = CachedDrawable.create(ImageManager
                .getInstance(), application.getResources(),
                ResourceIds.Drawable.btn_more, false, true);
        moreimageview.setImageDrawable(morebtndrawable);

        listitemlayout.addView(moreimageview);

        moreimageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A configured more-apps package name or app id sends the tap to openMoreApps;
                // with both empty the MoreAppsDialog opens instead, with the same store mapping as
                // the row more button.
                if (AppConfig.moreAppsPkgname.length() > 0
                        || AppConfig.moreAppsAppid.length() > 0) {
                    openMoreApps();
                } else {
                    String addedLog = "_" + Analytics.getInstance().getUserId("unknown");

                    MoreAppsDialog storeLauncher = new MoreAppsDialog(
                            menu, layout);
                    storeLauncher.setDismissHandler(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                        }
                    });

                    Hashtable<StoreType, Integer> storeMap = new Hashtable<StoreType, Integer>();
                    storeMap.put(StoreType.SKTStore, 1);
                    storeMap.put(StoreType.GoogleStoreV3, 3);
                    storeMap.put(StoreType.NStore, 4);
                    storeMap.put(StoreType.SamsungStore, 5);

                    if (AppConfig.appTitle
                            .indexOf("tstore") > 0
                            || AppConfig.appTitle
                            .indexOf("googlemarket") > 0
                            || AppConfig.appTitle
                            .indexOf("nstore") > 0) {
                    }
                    storeLauncher.showMoreApps(
                            storeMap
                                    .get(AppConfig.ssiapGrade),
                            AppConfig.moreAppsUrlBase
                                    + AppConfig.appTitle,
                            1);
                }
            }
        });

        // footer
        RelativeLayout footerLayout = new RelativeLayout(menu);
        footerLayout.setLayoutParams(menu.fullWidthParams(160));
        itemContainer.addView(footerLayout);
        Drawable footerBackDrawable = CachedDrawable.create(
                ImageManager.getInstance(),
                application.getResources(),
                ResourceIds.Drawable.footer, false, true);

        footerLayout.setBackgroundDrawable(footerBackDrawable);

        // footer logos
        ImageView leftLogo = new ImageView(menu);
        leftLogo.setLayoutParams(menu.topRightParams(53, 59, 346, 34));
        Drawable leftLogoDrawable = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                ResourceIds.Drawable.logo_eone, false, true);
        leftLogo.setImageDrawable(leftLogoDrawable);
        footerLayout.addView(leftLogo);

        ImageView middleLogo = new ImageView(menu);
        middleLogo.setLayoutParams(menu.topRightParams(95, 59, 221, 34));
        Drawable middleLogoDrawable = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                ResourceIds.Drawable.logo_abd, false, true);
        middleLogo.setImageDrawable(middleLogoDrawable);
        footerLayout.addView(middleLogo);

        ImageView rightLogo = new ImageView(menu);
        rightLogo.setLayoutParams(menu.topRightParams(127, 60, 64, 34));
        Drawable rightLogoDrawable = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                ResourceIds.Drawable.logo_sysavan, false, true);
        rightLogo.setImageDrawable(rightLogoDrawable);
        footerLayout.addView(rightLogo);

        // copyright mark
        ImageView cmarklogo = new ImageView(menu);
        cmarklogo.setLayoutParams(menu.topRightParams(550, 40, 64, 109));
        Drawable cmarklogodrawable = CachedDrawable.create(ImageManager
                        .getInstance(), application.getResources(),
                ResourceIds.Drawable.c_mark, false, true);
        cmarklogo.setImageDrawable(cmarklogodrawable);
        footerLayout.addView(cmarklogo);
    }

    /**
     * Adds the first content row: a music button in slot 0, a play-all button in slot 1 and song
     * books 1 and 2 in slots 2 and 3. It also shows a gift dialog for each gift KakaoGiftManager
     * returns, so they come up again on every loadItems for as long as the manager returns them.
     */
    public void setupPlayButtons() {
        RelativeLayout listitemlayout = new RelativeLayout(menu);
        listitemlayout.setLayoutParams(menu.topLeftParams(1136, 157, 0, 0));
        itemContainer.addView(listitemlayout);

        // 노래듣기 button
        ImageView toysicplay = new ImageView(menu);

        toysicplay.setLayoutParams(menu.topLeftParams(208, 148,
                itemOffsets[0] + 23 + 88, 8));
        Drawable toysicbtndrawable = CachedDrawable.create(ImageManager.getInstance(), application.getResources(),
                ResourceIds.Drawable.btn_music, false, true);
        toysicplay.setImageDrawable(toysicbtndrawable);

        listitemlayout.addView(toysicplay);

        toysicplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged as a JSON string with the event name and a timestamp; a
                // JSONException only skips the log, and playback still starts.
                try {
                    JSONObject logValue = new JSONObject();
                    logValue.put("event", "play_title_btn");
                    logValue.put("time", Analytics.getTimestamp());
                    Analytics.getInstance().logEvent(logValue.toString());
                } catch (JSONException e) {
                }

                playMovie(PlayList.SPECIAL_ENTRY);      // music play
            }
        });
        // 전체재생 button
        ImageView playallimageview = new ImageView(menu);

        playallimageview.setLayoutParams(menu.topLeftParams(208, 148,
                itemOffsets[1] + 23 + 88, 8));
        Drawable playallbtndrawable = CachedDrawable.create(ImageManager.getInstance(),
                application.getResources(),
                ResourceIds.Drawable.btn_playall, false, true);
        playallimageview.setImageDrawable(playallbtndrawable);

        listitemlayout.addView(playallimageview);

        playallimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject logValue = new JSONObject();
                    logValue.put("event", "play_all_btn");
                    logValue.put("time", Analytics.getTimestamp());
                    Analytics.getInstance().logEvent(logValue.toString());
                } catch (JSONException e) {
                }

                playMovie(PlayList.ALL_ITEMS);
            }
        });

        for (KakaoGiftManager.GiftItem gift : KakaoGiftManager.getGiftItems(application)) {
            KakaoGiftManager.showGiftDialog(getMenu(), gift);
        }

        // books
        int itemidx = 2; // start from 2; 0: 노래, 1: 전체재생
        // Books 1 and 2 are looked up by fixed key; a missing one leaves its slot empty because
        // itemidx still advances.
        for (int i = 1; i <= 2; i++) {
            final GiftModels.ResultInfo song = DataManager
                    .getInstance().getSongBooks().get(i);
            if (song == null) {
                itemidx++;
                continue;
            }

            View mainitemlayout = inflater.inflate(
                    ResourceIds.Layout.album_item_song, listitemlayout, false);

            mainitemlayout.setLayoutParams(menu.topLeftParams(208,
                    148, itemOffsets[itemidx] + 23 + 88, 8));

            ImageView toysic = (ImageView) mainitemlayout.findViewById(ResourceIds.Id.iv_albumitem);

            toysic.setLayoutParams(menu.centeredParams(208, 148));
            toysic.setScaleType(ImageView.ScaleType.FIT_XY);

            Drawable thumbnail = CachedDrawable.create(ImageManager.getInstance(),
                    PatchSettings.getInstance().getFilePath(AppConfig.userId, song.mainFile.localPath), true, true, 1, true);
            toysic.setImageDrawable(thumbnail);

            TextView bookIdTv = (TextView) mainitemlayout.findViewById(ResourceIds.Id.tv_id);

            bookIdTv.setLayoutParams(menu.topLeftParams(27, 21, 13, 4));

            bookIdTv.setTextColor(Color.WHITE);
            bookIdTv.setTypeface(Typeface.DEFAULT_BOLD);
            bookIdTv.setText(String.format("%d", song.bookId));
            bookIdTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    15 * menu.getScaleX());
            bookIdTv.setGravity(Gravity.CENTER);

            ImageView dsshadow = (ImageView) mainitemlayout
                    .findViewById(ResourceIds.Id.iv_download_shadow);
            Drawable shadow = CachedDrawable.create(ImageManager.getInstance(),
                    application.getResources(), ResourceIds.Drawable.bookicon_shadow,
                    false, true);
            dsshadow.setImageDrawable(shadow);
            dsshadow.setLayoutParams(menu.topLeftParams(0, 0));

            SSImgProgressBar pb = (SSImgProgressBar) mainitemlayout
                    .findViewById(ResourceIds.Id.pb_download);
            pb.setLayoutParams(menu.topLeftParams(150, 20, 29, 99));
            pb.setMax(100);
            pb.setProgress(0);

            // Unlike store rows, these two books get download state, a tap handler and an
            // itemViews entry whether or not any store item covering them is owned.
            updateDownloadState(mainitemlayout, song);

            listitemlayout.addView(mainitemlayout);

            mainitemlayout.setTag(song);
            mainitemlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(song);
                }
            });

            // Registered by book id so download progress updates can find this view, the same way
            // as for sold-out rows.
            itemViews.put(song.bookId, mainitemlayout);

            itemidx++;
        }
    }
}
