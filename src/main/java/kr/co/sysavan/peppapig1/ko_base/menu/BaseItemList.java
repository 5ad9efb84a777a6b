/*
 * Manages a list of store items, each with its own row view, so that taps either play a finished
 * book, start a download, or toggle selection, depending on the mode and the network. The subclass
 * builds the rows through loadItems and addItemRow and fills itemViews by book id. DownloadManager
 * then reports progress through onStatus, which finds the row by bookId and updates its bar and
 * spinner. Only one download runs at a time: playing, buying, or starting a new download first
 * cancels the current one. Paid and free purchases go through confirmation dialogs and end in
 * buyItem or the subclass's purchaseItem.
 */
package kr.co.sysavan.peppapig1.ko_base.menu;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import kr.co.sysavan.valdalin.SSImgProgressBar;
import kr.co.sysavan.valdalin.TintStateImageView;
import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.MoviePlayTools.MovieView;
import kr.co.sysavan.peppapig1.ko_base.MoviePlayTools.PlayList;
import kr.co.sysavan.peppapig1.ko_base.Moviemenu;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds;
import kr.co.sysavan.peppapig1.ko_base.Settings;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemInfo;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ResultInfo;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadManager;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.ServerConfig;
import kr.co.sysavan.ssiap.IapManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for store item lists: keeps one view per item keyed by ResultInfo.bookId, follows
 * DownloadManager events, and switches between play/download taps and multi-select mode.
 */
public abstract class BaseItemList extends PopupController implements
        DownloadManager.DownloadListener {
    /**
     * Row views keyed by ResultInfo.bookId; onStatus ignores events for ids not present here, and
     * hideSpinner, updateSelectionState and refreshItems read it without a null check.
     */
    Hashtable<Integer, View> itemViews = null;
    /**
     * Book ids picked in selection mode; they are also passed to PlayList.loadPlayList when
     * playing.
     */
    HashSet<Integer> selectedIds = new HashSet<Integer>();
    /**
     * Book id of the item whose spinner is showing, -1 when none; onStatus hides the old spinner
     * whenever this changes.
     */
    int downloadingId = -1;
    /**
     * When true, onItemClick only toggles membership in selectedIds and never plays or downloads.
     */
    boolean selectionMode = false;
    View emptyView = null;

    /**
     * Set when playMovie cancels a running download; onPause then calls resumeDownloads once and
     * clears it.
     */
    boolean needsRefresh = false;
    public LinearLayout itemContainer = null;

    public BaseItemList(Application application, RelativeLayout parent,
            Moviemenu mainmenu) {
        super(application, parent, mainmenu);
    }

    /**
     * Cancels any running download first so playback isn't competing with it, then opens MovieView
     * only when the playlist loads and bookId is at least -2.
     */
    void playMovie(int bookId) {

        ResultInfo runningDownload = DownloadManager.getInstance().getCurrent();
        if (runningDownload != null) {
            DownloadManager.getInstance().cancel(runningDownload);
            hideSpinner(runningDownload.bookId);
            needsRefresh = true;
        }

        // loadPlayList runs before the bookId check, so the playlist is loaded even for ids below
        // -2, but the player is not started for them.
        if (PlayList.getInstance().loadPlayList(bookId, selectedIds) && bookId >= -2) {
            // --- 영상을 본다
            Intent movieIntent = new Intent(getMenu(), MovieView.class);
            movieIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getMenu().startActivity(movieIntent);
        }
    }

    abstract void inflateItems(LayoutInflater inflater,
            RelativeLayout parent, ArrayList<ItemInfo> items);

    /**
     * Recomputes completed from DataManager on every call and writes it back into result, so
     * onItemClick later sees the current playable state; finished items hide the download overlay,
     * others show it with the bar set from the bytes on disk.
     */
    void updateDownloadState(View layout, ResultInfo result) {
        RelativeLayout downloadLayout = (RelativeLayout) layout
                .findViewById(ResourceIds.Id.rl_download);
        result.completed = DataManager.getInstance().isBookPlayable(result);
        if (result.completed) {
            downloadLayout.setVisibility(View.GONE);

        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            updateProgress(
                    (SSImgProgressBar) downloadLayout
                            .findViewById(ResourceIds.Id.pb_download), result);
        }
    }

    /**
     * Asks for confirmation and logs an analytics event for either answer; only the positive
     * button calls purchaseItem, and a JSONException while building the log is swallowed so it
     * never blocks the purchase.
     */
    public void showFreeItemDialog(final View clickedView,
            final ItemInfo clickedItem) {
        DialogInterface.OnClickListener freePurchaseListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    JSONObject logData = new JSONObject();
                    logData.put("event", "free_btn_ok");
                    logData.put("item_name", clickedItem.storeItemId);
                    logData.put("time", Analytics.getTimestamp());
                    Analytics.getInstance().logEvent(logData.toString());
                } catch (JSONException e) {
                }
                purchaseItem(clickedItem);
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    JSONObject logData = new JSONObject();
                    logData.put("event", "free_btn_cancel");
                    logData.put("item_name", clickedItem.storeItemId);
                    logData.put("time", Analytics.getTimestamp());
                    Analytics.getInstance().logEvent(logData.toString());
                } catch (JSONException e) {
                }
            }
        };

        String buyingFreeItemMessage = application
                .getString(ResourceIds.StringRes.store_buy_freeitem);
        String yesStr = application
                .getString(ResourceIds.StringRes.yes);
        String noStr = application
                .getString(ResourceIds.StringRes.no);

        new AlertDialog.Builder(menu)
                .setMessage(buyingFreeItemMessage)
                .setPositiveButton(yesStr, freePurchaseListener)
                .setNegativeButton(noStr, cancelListener).show();

        // Runs right after the dialog is shown, not after the user answers.
        onPurchaseDone();
    }

    /**
     * Clears needsRefresh before loadItems, then registers this list as the download listener
     * through resumeDownloads.
     */
    public void setItemContainer(LinearLayout itemContainer) {
        this.itemContainer = itemContainer;
        needsRefresh = false;
        loadItems();
        resumeDownloads();
    }

    /**
     * Turns <br> into line breaks and draws the first <s>…</s> span smaller, grey and struck
     * through; a null view makes this a no-op, and text without both tags is shown with no
     * styling.
     */
    public void setStrikeText(TextView rteView, String text) {
        if (rteView == null)
            return;
        final int kStrikeThrough = 1;
        Hashtable<Integer, Point> strikePositions = new Hashtable<Integer, Point>();

        final class Tag {
            int id;
            String openTag;
            String closeTag;

            public Tag(int id, String openTag, String closeTag) {
                super();
                this.id = id;
                this.openTag = openTag;
                this.closeTag = closeTag;
            }
        }

        // --- <s> ... </s> 구간에 취소선 적용
        ArrayList<Tag> allTags = new ArrayList<Tag>();
        allTags.add(new Tag(kStrikeThrough, "<s>", "</s>"));
        String processedText = text.replace("<br>", "\n");
        for (Tag tag : allTags) {
            int start = processedText.indexOf(tag.openTag);
            if (start >= 0) {
                // Both indexes come from the text before the tags are removed, so the span end is
                // adjusted by the open-tag length only. For "a<s>bc</s>d", start=1 and end=6; the
                // result is "abcd" with the span at 1..3, which covers "bc".
                int end = processedText.indexOf(tag.closeTag);
                if (end >= 0) {
                    processedText = processedText.replace(tag.openTag, "")
                            .replace(tag.closeTag, "");
                    strikePositions.put(tag.id, new Point(start, end
                            - tag.openTag.length()));
                }
            }
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(processedText);
        {
            // Only kStrikeThrough is ever stored, so the loop applies at most one styled range.
            for (int tagId : strikePositions.keySet()) {
                Point loc = strikePositions.get(tagId);
                if (loc != null) {
                    switch (tagId) {
                    case kStrikeThrough: {
                        sb.setSpan(new RelativeSizeSpan(0.85f), loc.x, loc.y,
                                0);
                        sb.setSpan(new StrikethroughSpan(), loc.x, loc.y,
                                0);
                        sb.setSpan(new ForegroundColorSpan(Color.rgb(134, 127,
                                127)), loc.x, loc.y,
                                0);
                    }
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        rteView.setText(sb);
    }

    /**
     * Progress is the bar's maximum scaled by the ratio of bytes on disk to the expected file
     * size. For example, max 100, size 2000 and 500 bytes downloaded give 25.
     */
    void updateProgress(SSImgProgressBar downloadBar, ResultInfo result) {
        if (downloadBar != null) {
            float barMax = downloadBar.getMax();
            float totalSize = result.subFile.size;
            int progress = (int) (barMax * (PatchSettings.getInstance().getFileSize(AppConfig.userId,
                    result.subFile.localPath) / totalSize));
            downloadBar.setProgress(progress);
        }
    }

    void onItemClick(final ResultInfo result) {
        if (selectionMode) {
            // The same tap both adds and removes an id, so tapping twice restores the original
            // selection.
            if (selectedIds.contains(result.bookId))
                selectedIds.remove(result.bookId);
            else
                selectedIds.add(result.bookId);
            updateSelectionState(result.bookId);
            return;
        }

        // A completed item plays at once and skips the network check.
        if (result.completed) {// --- 영상을 본다
            playMovie(result.bookId);
            return;
        }

        // --- 네트워크 체크
        boolean canDownload = true;
        // Any network type other than ThreeG, None or Airplane falls to default and downloads
        // directly.
        ServerConfig.NetworkType serviceType = ServerConfig.getInstance().getNetworkType();
        switch (serviceType) {
        case ThreeG:
            // On a mobile network the download goes ahead only if autoDownloadEnabled is set;
            // otherwise the user is asked, and saying yes sets the flag for later taps.
            if (Settings.autoDownloadEnabled) {
                break;
            }
            canDownload = false;
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Settings.autoDownloadEnabled = true;

                    startDownload(result);
                }
            };
            new AlertDialog.Builder(menu)
                    .setMessage(
                            menu.getString(ResourceIds.StringRes.threeg_download_alert))
                    .setPositiveButton(
                            menu.getString(ResourceIds.StringRes.yes),
                            okListener)
                    .setNegativeButton(
                            menu.getString(ResourceIds.StringRes.no), null)
                    .show();
            break;
        // With no connection, or in airplane mode, only a toast is shown and nothing is queued.
        case None:
        case Airplane:
            canDownload = false;
            AppUtils.showToast(menu
                    .getString(ResourceIds.StringRes.network_not_connected));
            break;
        default:
            break;
        }

        // False when the dialog was shown, because the dialog's yes button starts the download
        // itself.
        if (canDownload) {
            startDownload(result);
        }
    }

    /**
     * Updates only the row for result.bookId. When events switch to another book, the previous
     * book's spinner is hidden first. Downloading moves the bar and shows the spinner,
     * DownloadButInvalid resets the bar and hides the spinner, and DownloadOk hides the whole
     * overlay. Any exception is swallowed so a missing child view cannot break the callback.
     */
    @Override
    public void onStatus(ResultInfo result, DownloadEvent status, int progress) {
        try {
            if (result == null || itemViews == null
                    || !itemViews.containsKey(result.bookId))
                return;
            View layout = itemViews.get(result.bookId);
            if (layout == null)
                return;

            // downloadingId starts at -1, so the first event calls hideSpinner(-1), which finds no
            // row and does nothing.
            if (downloadingId != result.bookId) {
                hideSpinner(downloadingId);
                downloadingId = result.bookId;
            }

            RelativeLayout downloadLayout = (RelativeLayout) layout
                    .findViewById(ResourceIds.Id.rl_download);
            SSImgProgressBar downloadBar = (SSImgProgressBar) downloadLayout
                    .findViewById(ResourceIds.Id.pb_download);
            ProgressBar spinnerBar = (ProgressBar) downloadLayout
                    .findViewById(ResourceIds.Id.pb_spin);
            switch (status) {
            case Downloading:
                downloadBar.setProgress(progress);
                spinnerBar.setVisibility(View.VISIBLE);
                break;
            case DownloadButInvalid:
                downloadBar.setProgress(0);
                spinnerBar.setVisibility(View.INVISIBLE);
                break;
            case DownloadOk:
                downloadLayout.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        } catch (NullPointerException e) {
            return;
        } catch (Exception e) {
            return;
        }
    }

    abstract void addItemRow(ItemInfo item);

    /**
     * Does nothing for ids with no row, such as -1.
     */
    void hideSpinner(int downloadingId) {
        View layout = itemViews.get(downloadingId);
        if (layout != null) {
            RelativeLayout downloadLayout = (RelativeLayout) layout
                    .findViewById(ResourceIds.Id.rl_download);
            ProgressBar spinnerBar = (ProgressBar) downloadLayout
                    .findViewById(ResourceIds.Id.pb_spin);
            spinnerBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If DataManager reports that an owned item is a prerequisite of this one, buyItem waits for
     * the single yes button; dismissing the dialog buys nothing. Otherwise buyItem runs at once.
     */
    public void showPurchaseDialog(final View clickedView,
            final ItemInfo clickedItem) {
        boolean needContainAlertMsg = DataManager.getInstance()
                .hasOwnedPrerequisite(clickedItem);

        if (needContainAlertMsg) {
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyItem(clickedItem);
                }
            };
            String msg = application
                    .getString(ResourceIds.StringRes.package_item_include_other_item_warning);
            String yesStr = application
                    .getString(ResourceIds.StringRes.yes);

            new AlertDialog.Builder(menu).setMessage(msg)
                    .setPositiveButton(yesStr, okListener).show();
        } else {
            buyItem(clickedItem);
        }

        // Called whether or not the dialog is still open, before the user has chosen.
        onPurchaseDone();
    }

    /**
     * Cancels the current download and hides its spinner. A new download is posted 500 ms later
     * only when nothing was running or a different book was running, so tapping the book that is
     * already downloading just stops it.
     */
    void startDownload(final ResultInfo result) {
        boolean needsDelay = false;
        ResultInfo runningDownload = DownloadManager.getInstance().getCurrent();
        if (runningDownload != null) {
            DownloadManager.getInstance().cancel(runningDownload);
            hideSpinner(runningDownload.bookId);
            if (runningDownload.bookId != result.bookId)
                needsDelay = true;
        } else {
            needsDelay = true;
        }

        if (needsDelay) {
            // --- Delay 적용
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean started = DownloadManager.getInstance().download(
                            result);
                    // The toast appears only when DownloadManager accepts the job.
                    if (started)
                        AppUtils.showToast(ResourceIds.StringRes.download_data);
                }
            }, 500);
        }

    }

    public abstract void purchaseItem(final ItemInfo clickedItem);

    /**
     * Clears the download listener so onStatus stops receiving events for views that are no longer
     * shown.
     */
    @Override
    public void hide() {
        super.hide();
        DownloadManager.getInstance().setListener(null);
    }

    /**
     * Sets the two state tints of the item image and the view's selected flag. In selection mode
     * tint 0 is a translucent white, and tint 1 is transparent when selected or translucent white
     * when not. Outside selection mode tint 0 is transparent, tint 1 is translucent black, and the
     * view is never selected.
     */
    void updateSelectionState(int bookId) {
        View view = itemViews.get(bookId);
        if (view != null) {
            TintStateImageView item = (TintStateImageView) view
                    .findViewById(ResourceIds.Id.iv_albumitem);
            if (selectionMode) {
                item.setStateTint(0, Color.argb(180, 255, 255, 255));
                if (selectedIds.contains(bookId)) {
                    item.setStateTint(1,
                            Color.TRANSPARENT);
                    view.setSelected(true);
                } else {
                    item.setStateTint(1,
                            Color.argb(180, 255, 255, 255));
                    view.setSelected(false);
                }
            } else {
                item.setStateTint(0, Color.TRANSPARENT);
                item.setStateTint(1,
                        Color.argb(180, 0, 0, 0));
                view.setSelected(false);
            }
        }
    }

    /**
     * Refuses with a toast when there is no connection, cancels any running download, then starts
     * the in-app purchase using item.title. An IllegalStateException from either step is ignored.
     */
    protected void buyItem(final ItemInfo item) {
        ServerConfig.NetworkType serviceType = ServerConfig.getInstance().getNetworkType();

        switch (serviceType) {
        case None:
        case Airplane:
            AppUtils.showToast(ResourceIds.StringRes.network_not_connected);
            return;
        default:
            break;
        }

        try {
            ResultInfo runningDownload = DownloadManager.getInstance()
                    .getCurrent();
            if (runningDownload != null) {
                DownloadManager.getInstance().cancel(runningDownload);
            }
            IapManager.getInstance().purchase(item.title);
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Resumes downloads only when playMovie cancelled one, and clears the flag so this happens
     * once per cancellation.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (needsRefresh) {
            resumeDownloads();
            needsRefresh = false;
        }

    }

    abstract void loadItems();

    /**
     * Always registers this list as the listener. When autoDownloadEnabled is set, it cancels the
     * running download and after 500 ms turns on auto-advance and starts the next queued download
     * if none is running.
     */
    void resumeDownloads() {
        DownloadManager.getInstance().setListener(this);
        if (Settings.autoDownloadEnabled) {
            ResultInfo runningDownload = DownloadManager.getInstance()
                    .getCurrent();
            if (runningDownload != null) {
                DownloadManager.getInstance().cancel(runningDownload);
            }

            // --- Delay 적용
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().setAutoAdvance(Boolean.TRUE);

                    if (DownloadManager.getInstance().getCurrent() == null) {
                        if (DownloadManager.getInstance().startNext()) {
                            AppUtils.showToast(ResourceIds.StringRes.download_data);
                        }
                    }
                }
            }, 500);
        }
    }

    protected void onPurchaseDone() {
    }

    /**
     * Reapplies selection tints to every row, which is needed after selectionMode changes because
     * updateSelectionState otherwise runs only for the tapped row.
     */
    protected void refreshItems() {
        Set<Integer> keySet = itemViews.keySet();
        for (Integer bookId : keySet) {
            updateSelectionState(bookId);
        }
    }

}
