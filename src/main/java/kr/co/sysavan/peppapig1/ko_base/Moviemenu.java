/*
 * Store and menu screen that lists items in a scroll list on a fixed 1136x640 canvas, centred
 * horizontally. onCreate loads store data from JSON, marks every available item as bought and
 * reloads it, and registers with IapManager as the purchase listener. It then builds the
 * background, nav bar, logo and list, and hands the list to a MainMenuView. onPurchaseUpdated maps
 * purchased product ids to store items and passes on the ones whose id bits match the current play
 * mode. A buy or restore request in the launch intent is handled once, after the window first
 * gains focus, and onResume may show a review prompt based on stored flags and a view counter.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Set;

import kr.co.sysavan.valdalin.ImageManager;
import kr.co.sysavan.valdalin.CachedDrawable;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels;
import kr.co.sysavan.peppapig1.ko_base.menu.AboutPopup;
import kr.co.sysavan.peppapig1.ko_base.menu.MainMenuView;
import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Moviemenu extends BaseActivity implements IapManager.PurchaseListener {

    /**
     * Ensures the launch intent's buy or restore request is processed only on the first focus gain
     * after creation.
     */
    boolean intentHandled = false;
    Handler uiHandler = null;
    private AlertDialog reviewDialog;
    MainMenuView storeView = null;
    AboutPopup aboutPopup = null;
    RelativeLayout contentLayout = null;
    LinearLayout listLayout = null;
    public static final int REQUEST_BUY_ID = 20001;
    public static final int REQUEST_RESTORE_ID = 20002;

    /**
     * Passed to AboutPopup as its restore action; it starts a restore and then hides the popup if
     * one exists.
     */
    View.OnClickListener restoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            restorePurchases();

            if (aboutPopup != null)
                aboutPopup.hide();
        }
    };

    /**
     * 구매를 하게 되면 필요한 작업
     */
    private void registerPurchaseListeners() {
        // Binds IapManager to this activity, so purchase updates are delivered to
        // onPurchaseUpdated.
        IapManager.getInstance().setActivity((Activity) this);
        IapManager.getInstance().setPurchaseListener((IapManager.PurchaseListener) this);
    }

    /**
     * Marks the free items with storeItemId 1 or 2 as bought, then reloads the JSON data so the
     * stored state reflects those marks.
     */
    private void refreshPurchases() {
        ArrayList<GiftModels.ItemInfo> items = DataManager.getInstance().storeItems;
        for (GiftModels.ItemInfo item : items) {
            if( item.storeItemId == 1 || item.storeItemId == 2 ) {
                if( item.free ) {
                    DataManager.getInstance().markItemBought( item );
                }
            }
        }
        DataManager.getInstance().loadFromJson();
    }

    /**
     * BUY_STORE_ID > 0 selects the first item with that storeItemId that is not sold out; = 0 or
     * missing does nothing; < 0 starts a restore.
     */
    private void handleBuyIntent() {
        Intent intent = getIntent();
        int buyStoreId = intent.getIntExtra("BUY_STORE_ID", 0);
        if (buyStoreId > 0) {
            Logger.debug("checkReceiveIntent", "Buy ID : " + buyStoreId);

            ArrayList<GiftModels.ItemInfo> items = DataManager.getInstance().getStoreItems();

            GiftModels.ItemInfo itemToBuy = null;

            for (GiftModels.ItemInfo item : items) {
                if (item.storeItemId == buyStoreId && !item.soldOut) {
                    itemToBuy = item;
                    break;
                }
            }

            if (itemToBuy != null) {
                // The extra is reset to 0 only when a matching item was found, so the same intent
                // does not reopen the purchase dialog.
                intent.putExtra("BUY_STORE_ID", 0);
                storeView.showPurchaseDialog(null, itemToBuy);
            }
        } else if (buyStoreId < 0) {
            restorePurchases();
        }
    }

    /**
     * Logs a {"event":"restore_btn","time":...} analytics event first; a JSON error is swallowed
     * so the restore still runs.
     */
    private void restorePurchases() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("event", "restore_btn");
            jsonObj.put("time", Analytics.getTimestamp());
            Analytics.getInstance().logEvent(jsonObj.toString());
        } catch (JSONException e) {

        }
        IapManager.getInstance().restorePurchases(new IapManager.RestoreCallback() {

            @Override
            public boolean onRestoreFinished(IapManager.RestoreResult restoreResult) {
                // The callback returns true for failed restore results and false once it has shown
                // its own message for a success result.
                boolean showRestoreAfterCallback = true;

                if (restoreResult != IapManager.RestoreResult.SUCCESS && restoreResult != IapManager.RestoreResult.SUCCESS_BUT_NO_PURCHASED_ITEM) {

                } else {
                    Set<String> productIds = IapManager.getInstance().getRestoredProductIds();

                    Runnable afterAcceptCallback = new Runnable() {

                        @Override
                        public void run() {
                            IapManager.getInstance().finishRestore();
                        }
                    };

                    String msg = "";

                    // The message depends on whether any restored product ids came back: a null or
                    // empty set gets the no-history text.
                    if (productIds != null && productIds.size() > 0) {
                        msg = getString(ResourceIds.StringRes.restore_all_success);
                    } else {
                        msg = getString(ResourceIds.StringRes.restore_all_success_but_nohistory);
                    }

                    // finishRestore is passed as the callback for the message, not called here.
                    IapManager.getInstance().showMessage(msg, afterAcceptCallback);
                    showRestoreAfterCallback = false;
                }

                return showRestoreAfterCallback;
            }
        });
    }

    /**
     * Prompts for a review at most twice: the first call sets GO_REVIEW_FIRST and shows the
     * dialog, a later call with GO_REVIEW_LAST unset sets it at once and shows the dialog again,
     * and after that nothing is shown. Accepting the first prompt sets GO_REVIEW_LAST, so no
     * second prompt follows. Any dialog still showing is dismissed first.
     */
    private void showReviewDialog() {
        boolean first = AppUtils.getBoolean("GO_REVIEW_FIRST", false);
        boolean last = AppUtils.getBoolean("GO_REVIEW_LAST", false);

        if (reviewDialog != null && reviewDialog.isShowing()) {
            reviewDialog.dismiss();
        }

        if (!first) {

            AppUtils.putBoolean("GO_REVIEW_FIRST", true);

            reviewDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(ResourceIds.StringRes.go_review))
                    .setPositiveButton(getString(ResourceIds.StringRes.go_review_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Only the second argument differs by store type: AppConfig.storeName
                            // for NStore, AppConfig.appVersion otherwise.
                            if (IapManager.getInstance().getStoreType() == IapManager.StoreType.NStore) {
                                AppUtils.StoreLink.openReviewPage(Moviemenu.this, AppConfig.storeName, getPackageName());
                            } else {
                                AppUtils.StoreLink.openReviewPage(Moviemenu.this, AppConfig.appVersion, getPackageName());
                            }
                            AppUtils.putBoolean("GO_REVIEW_LAST", true);
                        }
                    })
                    .setNegativeButton(getString(ResourceIds.StringRes.go_review_cancel), null)
                    .show();
        } else if (!last) {
            AppUtils.putBoolean("GO_REVIEW_LAST", true);
            reviewDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(ResourceIds.StringRes.go_review)).setPositiveButton(getString(ResourceIds.StringRes.go_review_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            if (IapManager.getInstance().getStoreType() == IapManager.StoreType.NStore) {
                                AppUtils.StoreLink.openReviewPage(Moviemenu.this, AppConfig.storeName, getPackageName());
                            } else {
                                AppUtils.StoreLink.openReviewPage(Moviemenu.this,AppConfig.appVersion, getPackageName());
                            }

                            AppUtils.putBoolean("GO_REVIEW_LAST", true);
                        }
                    }).setNegativeButton(getString(ResourceIds.StringRes.go_review_cancel), null).show();

        }
    }

    @Override
    public void onPurchaseUpdated() {
        // Checks each purchased product id against each store item's key, ignoring case, and keeps
        // the items that are not sold out.
        Set<String> purchases = IapManager.getInstance().getPurchasedProductIds();
        ArrayList<GiftModels.ItemInfo> itemInfos = DataManager.getInstance().getStoreItems();
        ArrayList<GiftModels.ItemInfo> restoredItems = new ArrayList<GiftModels.ItemInfo>();
        for (String p : purchases) {
            for (GiftModels.ItemInfo item : itemInfos) {
                if (p.equalsIgnoreCase(DataManager.buildStoreKey(item)) && !item.soldOut) {
                    restoredItems.add(item);
                }
            }
        }

        for (GiftModels.ItemInfo item : restoredItems) {
                // 현재 모드에 해당하는 비트를 가진 아이템만 처리
                int purchased = (AppConfig.playMode == AppConfig.PlayMode.SongMode ? 1 : 2)
                                & item.id;

                // SongMode tests bit 1 and any other mode tests bit 2 of item.id. For example, an
                // item with id 3 passes in both modes, while id 2 in SongMode gives 2 & 1 = 0 and
                // is skipped.
                if (purchased > 0) {
                    storeView.purchaseItem(item);
                }

        }

    }

    /**
     * Gives the scroll list to the store view; it needs both storeView and listLayout to exist,
     * which is why onCreate calls it after creating them.
     */
    public void showStoreItems() {
        if (storeView != null) {
            storeView.setItemContainer(listLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.activity_moviemenu);

        try {
            DataManager.getInstance().loadFromJson();

            // Every item returned by getAvailableItems is marked bought, and the data is then
            // reloaded from JSON before purchases are refreshed.
            ArrayList<GiftModels.ItemInfo> items = DataManager.getInstance().getAvailableItems();

            for (GiftModels.ItemInfo item : items) {
                DataManager.getInstance().markItemBought(item);
            }

            DataManager.getInstance().loadFromJson();

            registerPurchaseListeners();

            refreshPurchases();

            RelativeLayout rlMain = (RelativeLayout) findViewById(ResourceIds.Id.rl_main);

            // Centres the 1136-unit canvas in scaled coordinates; for example, a width of 1280
            // after dividing by getScaleX gives (1280 - 1136) / 2 = 72.
            int leftMargin = ((int) (getScreenWidth() / getScaleX()) - 1136) / 2;

            contentLayout = new RelativeLayout(this);
            contentLayout.setLayoutParams(absoluteParamsWithMargins(1136, 640, leftMargin, 0));
            rlMain.addView(contentLayout);

            // bg
            ImageView bgImage = new ImageView(this);
            bgImage.setImageDrawable(CachedDrawable.create(ImageManager.getInstance(), getResources(),
                    ResourceIds.Drawable.bg, false, true));
            bgImage.setLayoutParams(absoluteParamsWithMargins(1136, 640, 0, 0));
            bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            contentLayout.addView(bgImage);

            // bar
            ImageView barImage = new ImageView(this);
            barImage.setImageDrawable(CachedDrawable.create(ImageManager.getInstance(), getResources(),
                    ResourceIds.Drawable.nav_bar, false, true));
            barImage.setLayoutParams(absoluteParamsWithMargins(1136, 107, 0, 0));
            barImage.setScaleType(ImageView.ScaleType.FIT_XY);
            contentLayout.addView(barImage);

            // bar logo
            ImageView logoImage = new ImageView(this);
            logoImage.setImageDrawable(CachedDrawable.create(ImageManager.getInstance(), getResources(),
                    ResourceIds.Drawable.nav_logo, false, true));
            logoImage.setLayoutParams(absoluteParamsWithMargins(138, 91, 505, 4));
            logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
            contentLayout.addView(logoImage);

            // scrollview
            ScrollView scrollView = new ScrollView(this);
            // Fills the canvas below the 107-high nav bar: 107 + 533 = 640.
            scrollView.setLayoutParams(absoluteParamsWithMargins(1136, 533, 0, 107));
            contentLayout.addView(scrollView);

            // list linear layout
            listLayout = new LinearLayout(this);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.setLayoutParams(topLeftWrapParams(0, 0));
            scrollView.addView(listLayout);

            // store
            storeView = new MainMenuView(getApplication(), rlMain, this);
            // store items
            showStoreItems();

            // about
            aboutPopup = new AboutPopup(getApplication(), this, rlMain, null, restoreClickListener);
            // These are set only if the whole layout was built; any exception above is logged and
            // the activity finishes.
            intentHandled = false;
            uiHandler = new Handler();
        } catch (Exception e) {
            Logger.error(AppConfig.storageDirName,"", e);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu has no entries.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The EP2UNLOCK_REFRESH flag is cleared before the items are reloaded, so each time it is
        // set causes a single reload.
        boolean needRefresh = AppUtils.getBoolean("EP2UNLOCK_REFRESH", false);

        if (needRefresh && storeView != null) {
            AppUtils.putBoolean("EP2UNLOCK_REFRESH", false);
            storeView.loadItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With VIEW_COUNT from 1 to 19, the prompt is shown only if it has never been shown. At 20
        // or more, GO_REVIEW_FIRST is marked and the prompt is shown while GO_REVIEW_LAST is
        // unset. A count of 0 shows nothing.
        boolean first = AppUtils.getBoolean("GO_REVIEW_FIRST", false);
        boolean last = AppUtils.getBoolean("GO_REVIEW_LAST", false);
        int viewCount = AppUtils.getInt("VIEW_COUNT", 0);

        if (viewCount > 0 && viewCount < 20) {

            // 별점 요청
            if (!first) {
                // 바로 별점 요청
                showReviewDialog();
            }

        } else if (viewCount >= 20) {
            if (!first) {
                AppUtils.putBoolean("GO_REVIEW_FIRST", true);
            }
            if (!last) {
                showReviewDialog();
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The buy intent is posted on the first focus gain, so the purchase dialog opens only
        // after the window is showing.
        if (hasFocus && !intentHandled) {
            intentHandled = true;

            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    handleBuyIntent();
                }
            });
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
