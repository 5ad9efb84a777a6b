/*
 * Runs the app's main menu screen, building its background, buttons and companion-app animation in
 * code, then starting a one-time server patch. onCreate builds the view tree and queues warning
 * dialogs for network, movie playback and storage. The first window focus gain calls startPatch,
 * whose ServerConfig callbacks queue downloads and store items from the patch JSON, then on
 * completion load data, copy assets, queue update, gift and notice dialogs, and start showing
 * them. Queued dialogs appear one at a time from pendingDialogs, because each dialog's dismiss or
 * cancel listener calls showNextDialog. The clickEnabled flag is shared by all buttons: a click
 * clears it and regaining window focus sets it again.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import kr.co.sysavan.valdalin.CachedDrawable;
import kr.co.sysavan.valdalin.ImageManager;
import kr.co.sysavan.storejump.MoreAppsDialog;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels;
import kr.co.sysavan.peppapig1.ko_base.store.KakaoGiftManager;
import kr.co.sysavan.peppapig1.ko_base.menu.AboutPopup;
import kr.co.sysavan.peppapig1.ko_base.menu.TodayDiscountInflater;
import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.ServerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen helpers such as topLeftParams, absoluteParamsWithMargins, getScreenWidth and getScaleX
 * come from BaseActivity. Fields here are shared between onCreate, the window-focus handler and
 * the patch callbacks, so the order in which those run decides which fields are already set.
 */
public class Mainmenu extends BaseActivity
{
    /**
     * Passed with the picture screen; onActivityResult branches only on resultCode, so request
     * codes are never read back here.
     */
    private final static int REQUEST_TAKE_PICTURE   = 10001;
    private final static int REQUEST_MOVIE_MENU         = 10002;
    private final static int REQUEST_CODE_RESERVED      = 10003;
    private final static int REQUEST_CODE_SPARE         = 10003;

    /**
     * One dialog reference is shared by the season, more-apps and companion-app install prompts.
     * Each prompt replaces it, so it points at whichever prompt was built last.
     */
    private AlertDialog alertDialog;
    /**
     * Created together with the first prompt and reused afterwards. Each reuse sets title, message
     * and both buttons again before create(), so text or listeners from an earlier prompt are
     * overwritten rather than carried over.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Assigned as the last step of onCreate, on the main thread. onWindowFocusChanged and
     * onActivityResult post work to it, so they depend on onCreate having finished.
     */
    Handler handler = null;
    
    /**
     * Holds the background and the four buttons. It is added to the layout's container before
     * overlayLayout, so the overlay draws on top of it.
     */
    RelativeLayout mainLayout = null;
    /**
     * Parent for the today-discount popup. Because it is added to the container after mainLayout,
     * anything placed in it covers the menu buttons.
     */
    RelativeLayout overlayLayout = null;
    Button mainButton = null;
    /**
     * FIFO of dialog builders. enqueueDialog appends and showNextDialog removes and runs the head.
     * Nothing is shown until the first showNextDialog call in onPatchComplete; after that each
     * dialog's dismiss or cancel listener pulls the next one.
     */
    ArrayList<Runnable> pendingDialogs = new ArrayList<Runnable>();
    
    /**
     * Click target that starts or offers to install the companion app. It also hosts the frame
     * animation built by playAfterAnimation or playBeforeAnimation.
     */
    ImageView fongImageView = null;
    /**
     * Null until updateFongAnimation builds the first animation. onPause stops it while it is
     * running, and the focus handler starts it again.
     */
    private AnimationDrawable frameAnimation = null;
    /**
     * Compared with the current install state by updateFongAnimation. A mismatch while an
     * animation exists replaces the animation with the other frame set.
     */
    private boolean lastJumpState = false;

    /**
     * Set by the first back press and cleared by a three-second timer. A second back press while
     * it is still set ends the process.
     */
    boolean exitPending = false;
    /**
     * Gate against double taps. Each button clears it before starting a screen or dialog, so a
     * second tap in the meantime does nothing. onWindowFocusChanged(true) sets it again when this
     * window regains focus, and the more-apps dialog's dismiss handler also restores it.
     */
    boolean clickEnabled = true;
    
    /**
     * Created in onCreate with the about and movie listeners below, which call hide() on it before
     * leaving the screen.
     */
    AboutPopup popupController = null;
    
    /**
     * Stays null until initDiscountPopup runs in onPatchComplete, so checkTodayDiscount cannot
     * show it earlier.
     */
    TodayDiscountInflater discountPopup = null;
    /**
     * Records that a discount was due before discountPopup existed. initDiscountPopup clears it
     * and shows the popup at creation.
     */
    private boolean discountPopupPending = false;
    
    /**
     * Passed to AboutPopup. It hides the popup first so it is no longer open when the user comes
     * back, then opens the about screen.
     */
    View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(popupController != null)
                popupController.hide();
            openAboutView();
        }
    };
    
    /**
     * Passed to AboutPopup. It hides the popup and opens the movie screen with -1, which
     * startMovieActivity puts into the BUY_STORE_ID extra.
     */
    View.OnClickListener movieClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(popupController != null)
                popupController.hide();
            startMovieActivity(-1);
        }
    };

    /**
     * Shared positive-button listener for queued dialogs. Pressing the button lets the next queued
     * dialog appear.
     */
    private DialogInterface.OnClickListener dismissDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showNextDialog();
        }
    };
    
    /**
     * Covers back-key or outside-touch dismissal of queued dialogs. Those close without a button
     * press, so this listener advances the queue in that case.
     */
    private DialogInterface.OnCancelListener dismissCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            showNextDialog();
        }
    };
    
    /**
     * Logs a JSON event, opens the movie screen with buy id 1002, then hides the popup and clears
     * its expired push. A JSONException only drops the log entry, so navigation still happens.
     */
    View.OnClickListener discountBuyListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("event", "today_discount_popup");
                obj.put("msg", "touch_btn_buy");
                obj.put("time", Analytics.getTimestamp());
                Analytics.getInstance().logEvent(obj.toString());
            } catch (JSONException e) {
            }
            // Because 1002 is positive, startMovieActivity puts it into the BUY_STORE_ID extra.
            startMovieActivity(1002);
            
            if(discountPopup != null)
                discountPopup.hideAndClearExpiredPush();
        }
    };
    
    /**
     * Logs the close tap, then asks for confirmation before closing. The confirmation cannot be
     * cancelled, so one of its two buttons must be pressed.
     */
    View.OnClickListener discountCloseListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("event", "today_discount_popup");
                obj.put("msg", "touch_btn_close");
                obj.put("time", Analytics.getTimestamp());
                Analytics.getInstance().logEvent(obj.toString());
            } catch (JSONException e) {
            }
            // "Yes" logs and hides the popup, clearing its expired push. "No" only logs, so the
            // discount popup stays visible.
            new AlertDialog.Builder(Mainmenu.this).setMessage(
                    getString(R.string.event_close_msg))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("event", "today_discount_popup");
                                obj.put("msg", "touch_btn_close_yes");
                                obj.put("time", Analytics.getTimestamp());
                                Analytics.getInstance().logEvent(obj.toString());
                            } catch (JSONException e) {
                            }
                            if(discountPopup != null)
                                discountPopup.hideAndClearExpiredPush();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("event", "today_discount_popup");
                                obj.put("msg", "touch_btn_close_no");
                                obj.put("time", Analytics.getTimestamp());
                                Analytics.getInstance().logEvent(obj.toString());
                            } catch (JSONException e) {
                            }
                        }
                    }).setCancelable(false).show();
        }
    };
    
    /**
     * Called from onPatchComplete after the patch has run. With no patch info it returns before
     * configuring or starting analytics. Otherwise it passes the patch's logger config to
     * Analytics before calling start().
     */
    private void initLogger() {
        Analytics analytics = Analytics.getInstance();
        ServerConfig.PatchInfo cache
            = ServerConfig.getInstance().getPatchInfo();
        if (cache == null) {
            return;
        }
        Logger.debug(AppConfig.storageDirName, "initLogger");
        analytics.setConfig(cache.loggerConfig);
        analytics.start();
    }

    /**
     * Called only from the first-run listener. It deletes each entry directly inside the user's
     * download directory. File.delete does not remove a non-empty directory, so nested content
     * survives.
     */
    private void clearDownloadDir() {
        File dir = new File(
                PatchSettings.getInstance().getFilePath(AppConfig.userId, ""));
        if ( dir.canRead() && dir.isDirectory() )
        {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }
    
    /**
     * Copies every root-level asset into the user's file area. Each asset has its own try block,
     * so one failed copy is logged and the rest still run.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Logger.error("tag", e.getMessage());
        }
        // assetManager.list("") lists the asset root, so assets inside subfolders are not copied
        // one by one.
        for (String filename : files) {
            try {
                String newName = filename;
                // The asset "01.npk" is stored under the local path of the song book at index 1,
                // not under its own name. That is why onPatchComplete calls
                // DataManager.loadFromJson before copyAssets. A missing subfile lands in the
                // NullPointerException branch; a list shorter than two lands in the generic
                // branch; either way only this asset is skipped.
                if (filename.equals("01.npk")) {
                    newName = DataManager.getInstance().getSongBooks().get(1).subFile.localPath;
                }
                String outFileName
                    = PatchSettings.getInstance().getFilePath(AppConfig.userId, newName);
                File f = new File(outFileName);
                // An existing non-empty file is left alone, so the copy runs once per asset. A
                // zero-length file, for example from an interrupted copy, counts as missing and is
                // written again.
                if (!f.exists() || f.length() <= 0) {
                    InputStream in = null;
                    OutputStream out = null;
                    Logger.debug("FILECOPY", filename + " to " + newName);
                    try {
                        in = assetManager.open(filename);
                        out = new FileOutputStream(outFileName);
                        copyStream(in, out);
                        out.flush();
                    } finally {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    }
                }
            }catch(NullPointerException e){
                Logger.error("copyAssets", "NULL Point Except");
            }
            catch (Exception e) {
                Logger.error("tag", e.getMessage());
            }
        }
    }
    
    /**
     * The click is gated by clickEnabled. It logs a "btnFong" JSON event, then a plain event whose
     * name depends on whether the companion package is installed, and finally launches or offers
     * to install that app.
     */
    private void addFongButton() { // 보들북 앱 실행 버튼
        fongImageView = new ImageView(this);
        fongImageView.setLayoutParams(absoluteParamsWithMargins(96, 96, 98, 10));
        fongImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    clickEnabled = false;
                    try { // log btnFong
                        JSONObject obj = new JSONObject();
                        obj.put("event", "btnFong");
                        obj.put("time", Analytics.getTimestamp());
                        Analytics.getInstance().logEvent(obj.toString());
                    } catch (JSONException e) {
                    }
                    if (isBodlebookInstalled())
                        Analytics.getInstance().logEvent("bodlebook_app");
                    else
                        Analytics.getInstance().logEvent("bodlebook_store");
                    launchBodlebookApp();
                }
            }
        });
        mainLayout.addView(fongImageView);
    }
    
    /**
     * Reads in 1024-byte chunks until read() returns -1, writing only the count just read. For
     * example, a 2500-byte asset is written as 1024, 1024 and then 452 bytes, with no padding on
     * the last chunk.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while (true) {
            read = input.read(buffer);
            if (read == -1) break;
            output.write(buffer, 0, read);
        }
    }
    
    /**
     * Used for the 20002 activity result. If the package is in the installed list, it starts the
     * package's launch intent with SINGLE_TOP and NEW_TASK flags. Otherwise it logs an event and
     * opens the store page for storeAppId.
     */
    private void openOrInstallApp(String packageName, String storeAppId) {
        if (isAppInstalled(packageName)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Analytics.getInstance().logEvent("otherversion_appstore_download");
            AppUtils.StoreLauncher.launchStore(getApplicationContext(), storeAppId, packageName);
        }
    }
    
    /**
     * Every call asks AppUtils for the installed package list again, so a package installed while
     * this screen was in the background is seen on the next check.
     */
    private boolean isAppInstalled(String packageName){
        return AppUtils.getInstalledPackages(getApplication()).contains(packageName);        
    }
    
    /**
     * The value decides whether BUY_STORE_ID is sent. Negative values such as -1 from the about
     * popup are sent, positive values such as 1002 from the discount popup are sent, and 0 from
     * the movie button sends no extra. The result comes back with REQUEST_MOVIE_MENU.
     */
    private void startMovieActivity(int buyStoreId) {

        Intent intent = new Intent(getApplicationContext(), Moviemenu.class);
        if ( buyStoreId < 0 ) {
            intent.putExtra("BUY_STORE_ID", buyStoreId);
        } else if ( buyStoreId != 0 ){
            intent.putExtra("BUY_STORE_ID", buyStoreId);
        }
        startActivityForResult(intent, REQUEST_MOVIE_MENU);        
    }
    
    /**
     * Queues one file from a patch JSON entry. It picks the first complete pair among "image" with
     * "image_checksum", "tab_image" with "tab_image_checksum", and finally "url" with "checksum".
     * The target path comes from DataManager.getResourcePath(url). Null input does nothing, and
     * JSON errors are logged rather than thrown.
     */
    private static void addDownloadElement(
            ServerConfig.Downloader downloader,
            JSONObject fileEntry) {
        try {
            if ( fileEntry != null && downloader != null ) {
                String url = null;
                String checksum = null;
                if ( fileEntry.has("image") && fileEntry.has("image_checksum") ) {
                    url = fileEntry.getString("image");
                    checksum = fileEntry.getString("image_checksum");
                } else if (
                        fileEntry.has("tab_image") && fileEntry.has("tab_image_checksum")
                ) {
                    url = fileEntry.getString("tab_image");
                    checksum = fileEntry.getString("tab_image_checksum");
                } else {
                    // The fallback pair is read with getString, so an entry lacking "url" or
                    // "checksum" throws a JSONException. The catch below logs it and nothing is
                    // queued.
                    url = fileEntry.getString("url");
                    checksum = fileEntry.getString("checksum");
                    // Only the url/checksum pair is tested for size. For example,
                    // {"url":"a","checksum":"b","size":0} or one with no "size" key falls back to
                    // 0, so nothing is queued; a size of 120 queues the file.
                    boolean hasContent = (fileEntry.optLong("size", 0) > 0);
                    if (!hasContent) {
                        url = null;
                    }
                }
                if ( url != null && checksum != null ) {
                    downloader.addElement(
                            url,
                            checksum,
                            DataManager.getResourcePath(url),
                            true);
                }
            }
        } catch ( Exception e ) {
            Logger.error(
                    AppConfig.storageDirName,
                    "addDownloadElement",
                    e);
        }
    }
    
    /**
     * Started for a result with REQUEST_TAKE_PICTURE. Both the camera button and the 20001 result
     * code lead here.
     */
    private void startTakePictureActivity() {
        Intent intent = new Intent(getApplicationContext(), Takepicmenu.class);
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }
    
    /**
     * Passes AppConfig.noticesUrl() as the "url" extra. It uses plain startActivity, so closing
     * the about screen produces no onActivityResult call here.
     */
    private void openAboutView() {
        Intent intent = new Intent(getApplicationContext(), AboutView.class);
        intent.putExtra("url", AppConfig.noticesUrl());
        startActivity(intent);            
    }
    
    // 인터넷 연결 체크
    private void checkNetworkState() {
        // The checks below only queue dialogs. Any queued warning appears once onPatchComplete
        // starts the queue, and dialogs queued here come before the patch's own dialogs.
        ServerConfig.NetworkType networkState = ServerConfig.getInstance().getNetworkType();
        switch (networkState) {
            case None:
            case Airplane:
                // This runs only while offlineDialogPending is set, and the flag is cleared here. The
                // offline dialog appears once, not on every launch while offline.
                if (Settings.offlineDialogPending) {
                    Settings.offlineDialogPending = false;
                    Settings.autoDownloadEnabled = false;
                    enqueueDialog(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(Mainmenu.this)
                                    .setMessage(
                                            getString(R.string.network_not_connected))
                                    .setPositiveButton(getString(R.string.confirm),
                                            dismissDialogListener)
                                    .setOnCancelListener(dismissCancelListener)
                                    .show();
                        }
                    });
                }
                break;
            // Network types other than none, airplane and 3G fall through to the default case and
            // change nothing.
            case ThreeG:
                // On a 3G connection, automatic downloads are turned off without a dialog.
                if (Settings.threeGResetPending) {
                    Settings.threeGResetPending = false;
                    Settings.autoDownloadEnabled = false;
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Called from onCreate. When Settings.moviePlayable is false it queues a one-button warning
     * that advances the queue on confirm or cancel.
     */
    private void checkMoviePlayable() {
        if (!Settings.moviePlayable) {
             enqueueDialog(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(Mainmenu.this)
                            .setMessage(
                                    getString(R.string.movie_can_not_playable))
                            .setPositiveButton(R.string.confirm, dismissDialogListener)
                            .setOnCancelListener(dismissCancelListener)
                            .show();
                }
            });
        }
        
    }
    
    /**
     * Queues at most one storage warning. A missing storage dialog takes priority; otherwise free
     * space below 32 * 1024 * 1024 = 33,554,432 bytes queues the full-storage dialog. For example,
     * 20 MB free queues the second dialog, and 40 MB free queues none.
     */
    private void checkExternalStorage() {
        if (!PatchSettings.getInstance().isStorageAvailable()) {
            enqueueDialog(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(Mainmenu.this)
                            .setMessage(
                                    getString(
                                            R.string
                                            .external_storage_not_installed))
                            .setPositiveButton(R.string.confirm,
                                    dismissDialogListener)
                            .setOnCancelListener(dismissCancelListener)
                            .show();
                }
            });
        } else if (PatchSettings.getInstance().getFreeSpace() < 32 * 1024 * 1024) {
            // 32Mb 로우
            enqueueDialog(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(Mainmenu.this)
                            .setMessage(
                                    getString(R.string.external_storage_exceed))
                            .setPositiveButton(R.string.confirm,
                                    dismissDialogListener)
                            .setOnCancelListener(dismissCancelListener)
                            .show();
                }
            });
        }
    }
    
    /**
     * Copies the launch intent's "push_msg" extra into Settings.pendingMessage, or null when the
     * extra is absent. The runnable queued by showPushMessage reads this field when it runs, not
     * when it is queued.
     */
    private void readPushMessage() {
        Intent intent = getIntent();
        Settings.pendingMessage = intent.getStringExtra("push_msg");
    }
    
    /**
     * When the other-season package is installed, it logs and launches it directly. Otherwise it
     * shows an install prompt whose buttons log either a store-download or a cancel event; the
     * download button also opens the store page.
     */
    private void launchSeasonApp() {
        if (isSeasonAppInstalled()) {
            Analytics.getInstance().logEvent("season_app");
            Intent intent = getPackageManager().getLaunchIntentForPackage(AppConfig.otherseasonPkgname);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            DialogInterface.OnClickListener launchListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Analytics.getInstance().logEvent("season_appstore_download");
                    AppUtils.StoreLauncher.launchStore(getApplicationContext(), AppConfig.otherseasonAppid, AppConfig.otherseasonPkgname);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Analytics.getInstance().logEvent("season_appstore_cancel");
                }
            };
            
            // One dialog field is shared by the season, more-apps and Bodlebook prompts. A prompt
            // still showing is dismissed before the new one, so two never stack. AppConfig.recommendInstallMessage
            // holds the recommend-install message, as assigned in loadLocalizedStrings.
            if(alertDialog==null){
                // The first prompt creates the builder. Later prompts go through the else branch
                // and reuse it.
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.bodlebook_jump_alert_title)
                .setMessage(AppConfig.recommendInstallMessage)
                .setPositiveButton(R.string.bodlebook_jump_ok, launchListener)
                .setNegativeButton(R.string.bodlebook_jump_cancel, cancelListener);
                
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            } else {
                // A prompt that is still on screen is dismissed before the new one is built. One
                // that was already closed is simply replaced.
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                
                dialogBuilder.setTitle(R.string.bodlebook_jump_alert_title)
                .setMessage(AppConfig.recommendInstallMessage)
                .setPositiveButton(R.string.bodlebook_jump_ok, launchListener)
                .setNegativeButton(R.string.bodlebook_jump_cancel, cancelListener);
                
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        }
    }
    
    /**
     * Same installed-list lookup as isAppInstalled, using the package name that
     * loadLocalizedStrings stored in AppConfig.
     */
    private boolean isSeasonAppInstalled(){
        return AppUtils.getInstalledPackages(getApplication()).contains(AppConfig.otherseasonPkgname);        
    }    
    
    private boolean isMoreAppInstalled(){
        return AppUtils.getInstalledPackages(getApplication()).contains(AppConfig.moreAppsPkgname);        
    }
    
    /**
     * Reached from the more button only when AppConfig has a non-empty more-apps package name or
     * store id. It launches the package when installed, or otherwise shows an install prompt whose
     * positive label is the configured AppConfig.moreAppsInstallOk text.
     */
    private void launchMoreApps() {

        if (isMoreAppInstalled()) {
            Analytics.getInstance().logEvent("more_apps");
            Intent intent = getPackageManager().getLaunchIntentForPackage(AppConfig.moreAppsPkgname);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            DialogInterface.OnClickListener launchListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Analytics.getInstance().logEvent("more_apps_download");
                    AppUtils.StoreLauncher.launchStore(getApplicationContext(), AppConfig.moreAppsAppid, AppConfig.moreAppsPkgname);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Analytics.getInstance().logEvent("more_apps_cancel");
                }
            };
           
            // Here moreAppsInstallMessage and moreAppsInstallOk hold the more-apps message and button text;
            // loadLocalizedStrings assigns them for this use.
            if(alertDialog==null){
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.bodlebook_jump_alert_title)
                .setMessage(AppConfig.moreAppsInstallMessage)
                .setPositiveButton(AppConfig.moreAppsInstallOk, launchListener)
                .setNegativeButton(R.string.bodlebook_jump_cancel, cancelListener);
               
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            } else {
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
               
                dialogBuilder.setTitle(R.string.bodlebook_jump_alert_title)
                .setMessage(AppConfig.moreAppsInstallMessage)
                .setPositiveButton(AppConfig.moreAppsInstallOk, launchListener)
                .setNegativeButton(R.string.bodlebook_jump_cancel, cancelListener);
               
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
            
        }
    }
    
    /**
     * No event is logged on the launch path here, because the fong button's click handler logs
     * before calling this. The install prompt logs separate download and cancel events.
     */
    private void launchBodlebookApp() {
        if (isBodlebookInstalled()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(AppConfig.bodlebookPackageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            DialogInterface.OnClickListener launchListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Analytics.getInstance().logEvent("bodlebook_appstore_download");
                    AppUtils.StoreLauncher.launchStore(getApplicationContext(), AppConfig.bodlebookAppId, AppConfig.bodlebookPackageName);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Analytics.getInstance().logEvent("bodlebook_appstore_cancel");
                }
            };
            
            // Same create-or-replace flow as the other two prompts, sharing alertDialog and
            // dialogBuilder with them.
            if(alertDialog==null){
                dialogBuilder = new AlertDialog.Builder(this);
                // AppConfig.bodlebookJumpMessage holds the Bodlebook jump message, as assigned in
                // loadLocalizedStrings.
                dialogBuilder.setTitle(R.string.bodlebook_jump_alert_title)
                .setMessage(AppConfig.bodlebookJumpMessage)
                .setPositiveButton(R.string.bodlebook_jump_ok, launchListener)
                .setNegativeButton(R.string.bodlebook_jump_cancel, cancelListener);
                
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            } else {
               if(alertDialog.isShowing()){
                   alertDialog.dismiss();
                   alertDialog = null;
               }
                
               dialogBuilder.setTitle(R.string.bodlebook_jump_alert_title)
               .setMessage(AppConfig.bodlebookJumpMessage)
               .setPositiveButton(R.string.bodlebook_jump_ok, launchListener)
               .setNegativeButton(R.string.bodlebook_jump_cancel, cancelListener);
                
               alertDialog = dialogBuilder.create();
               alertDialog.show();
            }
        }
    }
    
    /**
     * Reads AppConfig.bodlebookPackageName, so it returns an up-to-date answer only after
     * loadLocalizedStrings has set that field.
     */
    private boolean isBodlebookInstalled(){
        return AppUtils.getInstalledPackages(getApplication()).contains(AppConfig.bodlebookPackageName);        
    }
    
    /**
     * Fills AppConfig's prompt texts, schemes, package names and store ids. Each value comes from
     * the patch config key for the device language ("_ko", "_ja", or no suffix for any other
     * language), falling back to a string resource when that key is null. It is called last in
     * onPatchComplete, so the prompts use these values only after the patch completes.
     */
    private void loadLocalizedStrings() {
        // getLanguage() gives a lowercase code such as "ko". Any language other than ko or ja, for
        // example "en" or "zh", takes the unsuffixed keys in the last branch.
        String language = Locale.getDefault().getLanguage();      
        kr.co.sysavan.peppapig1.ko_base.store.AppConfig config = DataManager.getInstance().config;
        if(language.equalsIgnoreCase("ko")) {
            if(config.getString("bodlebook_jump_alert_message_ko") != null) {
                AppConfig.bodlebookJumpMessage = config.getString("bodlebook_jump_alert_message_ko");
            } else {
                AppConfig.bodlebookJumpMessage = getString(R.string.bodlebook_jump_alert_message);
            }
            if(config.getString("recommend_install_ko") != null) {
                AppConfig.recommendInstallMessage = config.getString("recommend_install_ko");
            } else {
                AppConfig.recommendInstallMessage = getString(R.string.recommend_install);
            }
            if(config.getString("recommend_install_ok_ko") != null) {
                AppConfig.recommendInstallOk = config.getString("recommend_install_ok_ko");
            } else {
                AppConfig.recommendInstallOk = getString(R.string.recommend_install_ok);
            }        
            if(config.getString("bodlebook_app_scheme_ko") != null) {
                AppConfig.bodlebookScheme = config.getString("bodlebook_app_scheme_ko");
            } else {
                AppConfig.bodlebookScheme = getString(R.string.bodlebook_scheme);
            }
            if(config.getString("bodlebook_app_package_name_ko") != null) {
                AppConfig.bodlebookPackageName = config.getString("bodlebook_app_package_name_ko");
            } else {
                // The companion-app package and store id fall back to language-specific resources
                // (_ko, _ja or plain). The other fallbacks use one shared resource in all three
                // branches.
                AppConfig.bodlebookPackageName = getString(R.string.bodlebook_pkgname_ko);
            }
            if(config.getString("bodlebook_app_store_id_ko") != null) {
                AppConfig.bodlebookAppId = config.getString("bodlebook_app_store_id_ko");
            } else {
                AppConfig.bodlebookAppId = getString(R.string.bodlebook_appid_ko);
            }
            if(config.getString("more_apps_install_ko") != null) {
                AppConfig.moreAppsInstallMessage = config.getString("more_apps_install_ko");
            } else {
                AppConfig.moreAppsInstallMessage = getString(R.string.more_apps_install);
            }
            if(config.getString("more_apps_install_ok_ko") != null) {
                AppConfig.moreAppsInstallOk = config.getString("more_apps_install_ok_ko");
            } else {
                AppConfig.moreAppsInstallOk = getString(R.string.more_apps_install_ok);
            }
            if(config.getString("more_apps_scheme_ko") != null) {
                AppConfig.moreAppsScheme = config.getString("more_apps_scheme_ko");
            } else {
                AppConfig.moreAppsScheme = getString(R.string.more_apps_scheme);
            }
            if(config.getString("more_apps_package_name_ko") != null) {
                AppConfig.moreAppsPkgname = config.getString("more_apps_package_name_ko");
            } else {
                AppConfig.moreAppsPkgname = getString(R.string.more_apps_pkgname);
            }
            if(config.getString("more_apps_store_id_ko") != null) {
                AppConfig.moreAppsAppid = config.getString("more_apps_store_id_ko");
            } else {
                AppConfig.moreAppsAppid = getString(R.string.more_apps_appid);
            }
        } else if(language.equalsIgnoreCase("ja")) {
            // For example, on a ja device whose config lacks "more_apps_install_ja", the message
            // falls back to R.string.more_apps_install even if the config has the unsuffixed
            // "more_apps_install".
            if(config.getString("bodlebook_jump_alert_message_ja") != null) {
                AppConfig.bodlebookJumpMessage = config.getString("bodlebook_jump_alert_message_ja");
            } else {
                AppConfig.bodlebookJumpMessage = getString(R.string.bodlebook_jump_alert_message);
            }
            if(config.getString("recommend_install_ja") != null) {
                AppConfig.recommendInstallMessage = config.getString("recommend_install_ja");
            } else {
                AppConfig.recommendInstallMessage = getString(R.string.recommend_install);
            }            
            if(config.getString("recommend_install_ok_ja") != null) {
                AppConfig.recommendInstallOk = config.getString("recommend_install_ok_ja");
            } else {
                AppConfig.recommendInstallOk = getString(R.string.recommend_install_ok);
            }     
            if(config.getString("bodlebook_app_scheme_ja") != null) {
                AppConfig.bodlebookScheme = config.getString("bodlebook_app_scheme_ja");
            } else {
                AppConfig.bodlebookScheme = getString(R.string.bodlebook_scheme);
            }
            if(config.getString("bodlebook_app_package_name_ja") != null) {
                AppConfig.bodlebookPackageName = config.getString("bodlebook_app_package_name_ja");
            } else {
                AppConfig.bodlebookPackageName = getString(R.string.bodlebook_pkgname_ja);
            }
            if(config.getString("bodlebook_app_store_id_ja") != null) {
                AppConfig.bodlebookAppId = config.getString("bodlebook_app_store_id_ja");
            } else {
                AppConfig.bodlebookAppId = getString(R.string.bodlebook_appid_ja);
            }
            if(config.getString("more_apps_install_ja") != null) {
                AppConfig.moreAppsInstallMessage = config.getString("more_apps_install_ja");
            } else {
                AppConfig.moreAppsInstallMessage = getString(R.string.more_apps_install);
            }
            if(config.getString("more_apps_install_ok_ja") != null) {
                AppConfig.moreAppsInstallOk = config.getString("more_apps_install_ok_ja");
            } else {
                AppConfig.moreAppsInstallOk = getString(R.string.more_apps_install_ok);
            }
            if(config.getString("more_apps_scheme_ja") != null) {
                AppConfig.moreAppsScheme = config.getString("more_apps_scheme_ja");
            } else {
                AppConfig.moreAppsScheme = getString(R.string.more_apps_scheme);
            }
            if(config.getString("more_apps_package_name_ja") != null) {
                AppConfig.moreAppsPkgname = config.getString("more_apps_package_name_ja");
            } else {
                AppConfig.moreAppsPkgname = getString(R.string.more_apps_pkgname);
            }
            if(config.getString("more_apps_store_id_ja") != null) {
                AppConfig.moreAppsAppid = config.getString("more_apps_store_id_ja");
            } else {
                AppConfig.moreAppsAppid = getString(R.string.more_apps_appid);
            }
        } else {
            if(config.getString("bodlebook_jump_alert_message") != null) {
                AppConfig.bodlebookJumpMessage = config.getString("bodlebook_jump_alert_message");
            } else {
                AppConfig.bodlebookJumpMessage = getString(R.string.bodlebook_jump_alert_message);
            }
            if(config.getString("recommend_install") != null) {
                AppConfig.recommendInstallMessage = config.getString("recommend_install");
            } else {
                AppConfig.recommendInstallMessage = getString(R.string.recommend_install);
            }            
            if(config.getString("recommend_install_ok") != null) {
                AppConfig.recommendInstallOk = config.getString("recommend_install_ok");
            } else {
                AppConfig.recommendInstallOk = getString(R.string.recommend_install_ok);
            }     
            if(config.getString("bodlebook_app_scheme") != null) {
                AppConfig.bodlebookScheme = config.getString("bodlebook_app_scheme");
            } else {
                AppConfig.bodlebookScheme = getString(R.string.bodlebook_scheme);
            }
            if(config.getString("bodlebook_app_package_name") != null) {
                AppConfig.bodlebookPackageName = config.getString("bodlebook_app_package_name");
            } else {
                AppConfig.bodlebookPackageName = getString(R.string.bodlebook_pkgname);
            }
            if(config.getString("bodlebook_app_store_id") != null) {
                AppConfig.bodlebookAppId = config.getString("bodlebook_app_store_id");
            } else {
                AppConfig.bodlebookAppId = getString(R.string.bodlebook_appid);
            }
            if(config.getString("more_apps_install") != null) {
                AppConfig.moreAppsInstallMessage = config.getString("more_apps_install");
            } else {
                AppConfig.moreAppsInstallMessage = getString(R.string.more_apps_install);
            }
            if(config.getString("more_apps_install_ok") != null) {
                AppConfig.moreAppsInstallOk = config.getString("more_apps_install_ok");
            } else {
                AppConfig.moreAppsInstallOk = getString(R.string.more_apps_install_ok);
            }
            if(config.getString("more_apps_scheme") != null) {
                AppConfig.moreAppsScheme = config.getString("more_apps_scheme");
            } else {
                AppConfig.moreAppsScheme = getString(R.string.more_apps_scheme);
            }
            if(config.getString("more_apps_package_name") != null) {
                AppConfig.moreAppsPkgname = config.getString("more_apps_package_name");
            } else {
                AppConfig.moreAppsPkgname = getString(R.string.more_apps_pkgname);
            }
            if(config.getString("more_apps_store_id") != null) {
                AppConfig.moreAppsAppid = config.getString("more_apps_store_id");
            } else {
                AppConfig.moreAppsAppid = getString(R.string.more_apps_appid);
            }
        }
        
        // The two main-class values always come from resources and ignore the config. The
        // other-season scheme, package and store id use unsuffixed keys whatever the language.
        AppConfig.bodlebookMainclass = getString(R.string.bodlebook_mainclass);
        if(config.getString("other_season_app_scheme") != null) {
            AppConfig.otherseasonScheme = config.getString("other_season_app_scheme");
        } else {
            AppConfig.otherseasonScheme = getString(R.string.otherseason_scheme);
        }
        if(config.getString("other_season_app_package_name") != null) {
            AppConfig.otherseasonPkgname = config.getString("other_season_app_package_name");
        } else {
            AppConfig.otherseasonPkgname = getString(R.string.otherseason_pkgname);
        }
        if(config.getString("other_season_app_store_id") != null) {
            AppConfig.otherseasonAppid = config.getString("other_season_app_store_id");
        } else {
            AppConfig.otherseasonAppid = getString(R.string.otherseason_appid);
        }
        AppConfig.otherseasonMainclass = getString(R.string.otherseason_mainclass);
    }
    
    /**
     * Builds the popup inside overlayLayout with the buy and close listeners. If
     * checkTodayDiscount had marked a discount as pending, it shows the popup at once and clears
     * the flag.
     */
    private void initDiscountPopup() {
        discountPopup = new TodayDiscountInflater(getApplication(), overlayLayout,
                discountBuyListener, discountCloseListener, this);
        if(discountPopupPending) {
            discountPopupPending = false;
            discountPopup.show();
        }
    }
    
    /**
     * Checks two stored times, under keys "LocalPush10026" and "LocalPush10027". A time counts as
     * due when it is positive and already past, in milliseconds of System.currentTimeMillis. The
     * default -1 means unset and is never due. For example, stored 1000 with now 2000 logs, shows
     * the popup and breaks, so at most one popup opens per call.
     */
    private void checkTodayDiscount() {
        for(int i=0; i<2; i++) {
            long disTime = AppUtils.getLong("LocalPush"+(i+10026), -1L);
            long nowTime = System.currentTimeMillis();
            Logger.debug("todaydiscountPopupCheck", "LocalPush"+(i+10026) + " : " + disTime + " : " + nowTime);
            if(disTime > 0 && nowTime > disTime ) {
                Logger.debug("todaydiscountPopupCheck", "TodayDiscount");
                
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("event", "today_discount_popup");
                    obj.put("msg", "popup_open");
                    obj.put("time", Analytics.getTimestamp());
                    Analytics.getInstance().logEvent(obj.toString());
                } catch (JSONException e) {
                }
                // Without a popup object the discount is only remembered. In onPatchComplete
                // initDiscountPopup runs just before this check, so the show branch is taken
                // there.
                if(discountPopup == null) {
                    discountPopupPending = true;
                } else {
                    discountPopupPending = false;
                    discountPopup.show();
                }
                break;
            }
        }
    }

    /**
     * Queues an update dialog when the server's latest version is set (above -1), is above
     * AppConfig.appVersion, and comes with a non-empty message. For example, latest 12 against app
     * 10 queues it, while -1 or 10 does not. It returns false only when there is no patch info;
     * its caller ignores the result.
     */
    private Boolean checkAppUpdate() {
        ServerConfig.PatchInfo cache
            = ServerConfig.getInstance().getPatchInfo();
        if ( cache == null ) {
            return false;
        }
        if(cache.latestVersion > -1 && cache.latestVersion > AppConfig.appVersion
                && cache.updateMessage.length() > 0) {
            
            // The runnables below capture msgStr and run later, when the queue reaches them.
            String msgStr = new String(cache.updateMessage);
            if (cache.forceUpdate) {
                
                // Forced update: confirm opens the market and then ends the process, and a
                // back-key cancel also ends it. So no dialog queued behind this one is shown.
                enqueueDialog(new Runnable() {
                    public void run() {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServerConfig.getInstance().openMarket();
                                moveTaskToBack(true);
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        };
                        
                        new AlertDialog
                        .Builder(Mainmenu.this)
                            .setMessage(msgStr)
                            .setPositiveButton(R.string.confirm, listener)
                            .setCancelable(true)
                            .setOnCancelListener(
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            moveTaskToBack(true);
                                            finish();
                                            android.os.Process.killProcess(android.os.Process.myPid());                  
                                        }
                                    })
                            .show();
                    }
                });
            } else {
                // Optional update: confirm opens the market, while the cancel button or a back-key
                // dismissal hands control to the next queued dialog.
                enqueueDialog(new Runnable() {
                    public void run() {

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServerConfig.getInstance().openMarket();                        
                            }
                        };
                        
                        new AlertDialog.Builder(Mainmenu.this)
                            .setMessage(msgStr)
                            .setPositiveButton(R.string.confirm, listener)
                            .setNegativeButton(R.string.cancel, dismissDialogListener) 
                            .setOnCancelListener(dismissCancelListener)
                            .show();
                    }
                 });
            }
        } 
        return true;
    }
    
    /**
     * Registers this activity with ServerConfig and queues a runnable that first asks ServerConfig
     * to show its notice inside the R.id.mainmenuitems container. Only when showNotice returns
     * false is Settings.pendingMessage shown, and only if it is not null.
     */
    private void showPushMessage() {
        ServerConfig.getInstance().setActivity(Mainmenu.this);
        enqueueDialog( new Runnable() {
            @Override
            public void run() {
                if ( ServerConfig.getInstance()
                         .showNotice( (RelativeLayout)
                                 findViewById(R.id.mainmenuitems)) == false ) {
                    if ( Settings.pendingMessage != null ) {
                        // This dialog's confirm button has a null listener, so closing it does not
                        // call showNextDialog.
                        new AlertDialog
                            .Builder(Mainmenu.this)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(Settings.pendingMessage)
                            .setPositiveButton(R.string.confirm, null)
                            .show();
                    }
                }
            }
        });
    }

    /**
     * Configures the ServerConfig singleton for auto update with this app's title and version,
     * then registers the JSON, patch-complete and first-run listeners. start() is the last call,
     * after all three listeners are set.
     */
    private void startPatch() {
        ServerConfig serverConfig = ServerConfig.getInstance();
        serverConfig.setActivity(Mainmenu.this);
        serverConfig.setAutoUpdate(true);
        serverConfig.setAppInfo(AppConfig.appTitle, AppConfig.appVersion);
        serverConfig.setOnJsonListener(
                new ServerConfig.OnJsonListener() {
                    @Override
                    public Boolean onJsonReceived(
                            String jsonString,
                            String displayString,
                            ServerConfig.Downloader downloader) {
                        // 배너, 곡, 스토어 이미지를 다운로드 목록에 넣고 유료 상품을 등록합니다.
                        IapManager.getInstance().clearItems();
                        try {
                            JSONObject root = new JSONObject(jsonString);
                            JSONObject banner = root.optJSONObject("banner");
                            // Banners, song images and store entries are each optional arrays; a
                            // missing array is skipped without error.
                            if ( banner != null ) {
                                JSONArray bannerList
                                    = banner.optJSONArray("list");
                                if ( bannerList != null ) {
                                    int bannerCount = bannerList.length();
                                    for ( int i = 0; i < bannerCount ; i ++ ) {
                                        // A banner without "image" gives null, which
                                        // addDownloadElement skips.
                                        JSONObject bannerImage
                                            = bannerList
                                                .getJSONObject(i)
                                                .optJSONObject("image");
                                        addDownloadElement(
                                                downloader, bannerImage);
                                    }
                                }
                            }
                            JSONArray songList
                                = root.optJSONArray("song_list");
                            if ( songList != null ) {
                                int songCount = songList.length();
                                for ( int i = 0; i < songCount; i ++ ) {
                                    // "book_img" is read with optJSONObject, so a song without it
                                    // passes null and addDownloadElement ignores it.
                                    JSONObject bookImage
                                        = songList.getJSONObject(i)
                                            .optJSONObject("book_img");
                                    addDownloadElement(
                                            downloader, bookImage);
                                }
                            }
                            
                            JSONArray storeList
                                = root.optJSONArray("store_list");
                            if ( storeList != null ) {
                                int count = storeList.length();
                                for ( int i = 0; i < count ; i ++ ) {
                                    // Store entries read "store_img", "book_price", "book_id" and
                                    // "item_name" with throwing getters. One malformed product
                                    // ends the parse at that point: products before it stay
                                    // registered and later ones are skipped, with the error logged
                                    // below.
                                    JSONObject product
                                        = storeList.getJSONObject(i);
                                    JSONObject storeImage
                                        = product.getJSONObject("store_img");
                                    addDownloadElement(
                                            downloader, storeImage);
                                    String priceStr
                                        = product.getString("book_price");
                                    // Only the exact text "0" in any case counts as free and skips
                                    // registration. For example, "0" is skipped, while "1.99" or
                                    // "0.00" registers a permanent single item.
                                    if (!priceStr.equalsIgnoreCase("0")) {
                                        GiftModels.ItemInfo itemInfo = new GiftModels.ItemInfo(1);
                                        itemInfo.storeItemId
                                            = product.getInt("book_id");
                                        // The file name is read from the key named by
                                        // AppConfig.bookAppId. When that key is missing it falls
                                        // back to "book_app_id", which throws if also absent.
                                        String imageFileName
                                            = product.optString(
                                                    AppConfig.bookAppId, null);
                                        if ( imageFileName == null ) {
                                            imageFileName
                                                = product.getString(
                                                        "book_app_id");
                                        }
                                        IapManager.StoreItem si
                                            = new IapManager.StoreItem(
                                                    imageFileName,
                                                    DataManager
                                                        .buildStoreKey(
                                                            itemInfo),
                                                    product
                                                        .getString("item_name"),
                                                    String
                                                        .valueOf(priceStr),
                                                    IapManager.ItemType
                                                        .SINGLE_PERMANENCY_ITEM);
                                        IapManager.getInstance().addItem(si);
                                        // include_paid_item 형식일 때
                                        if (AppConfig.flagE) {
                                            String imgFileNameLowercase
                                                = imageFileName
                                                    .toLowerCase();
                                            if (
                                                    imgFileNameLowercase
                                                        .contains(
                                                                "include_paid_item")) {
                                                IapManager.getInstance().addIncludedPaidItem(
                                                        imgFileNameLowercase);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch ( JSONException e ) {
                            Logger.warn("sspatcher", e.toString());
                        }
                        // Returns true after a JSON error as well as after success.
                        return true;
                    }
                });
        serverConfig.setOnPatchCompleteListener(
                new ServerConfig.OnPatchCompleteListener() {
                    @Override
                    public void onPatchComplete() {
                        Logger.debug(AppConfig.storageDirName, "setOnPatchCompleteListener");
                        
                        // The order matters: loadFromJson must run before copyAssets, which reads
                        // the song books. The update, gift and notice dialogs are queued behind
                        // those from onCreate, and one showNextDialog starts the chain. For
                        // example, offline with an update available shows the network dialog first
                        // and the update dialog after it is dismissed.
                        DataManager.getInstance().loadFromJson();

                        copyAssets();
                        initLogger();
                        
                        checkAppUpdate();
                        showGiftMessage();
                        showPushMessage();
                        showNextDialog();
                        
                        // The discount popup is created before checkTodayDiscount, so a due
                        // discount is shown directly. loadLocalizedStrings runs after everything
                        // else in this callback.
                        initDiscountPopup();
                        checkTodayDiscount();
                        loadLocalizedStrings();
                    }
                });
    
        serverConfig.setOnFirstTimeListener(
                new ServerConfig.OnFirstTimeListener() {

                    @Override
                    public void onFirstTime() {
                        Logger.debug(AppConfig.storageDirName, "Call First Time Check");
                        
                        // On the first run it empties the user download folder and schedules local
                        // pushes through DataManager, then logs a "ubid" JSON event. A
                        // JSONException only drops that event.
                        clearDownloadDir();
                        DataManager.getInstance().scheduleLocalPushes();
                    
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("event", "ubid");
                            obj.put("time", Analytics.getTimestamp());
                            Analytics.getInstance().logEvent(obj.toString());
                        } catch (JSONException e) {
                        }
                    }
                    
                });
    
        serverConfig.setTestMode(false);
        serverConfig.start();
    }
    
    /**
     * Appends without checking for duplicates, so the same check run twice queues two dialogs.
     * Nothing is shown until showNextDialog is called.
     */
    protected void enqueueDialog(Runnable dialogShower) {
        pendingDialogs.add(dialogShower);
    }
    
    /**
     * Removes the head before running it, so a runnable that triggers showNextDialog again does
     * not repeat itself. An empty queue does nothing. A null entry is consumed without showing
     * anything, and this call pulls nothing further.
     */
    protected void showNextDialog() {
        if ( pendingDialogs.isEmpty() == false ) {
            Runnable dialogRunnable = pendingDialogs.get(0);
            pendingDialogs.remove(0);
            if ( dialogRunnable != null ) {
                dialogRunnable.run();
            }
        }
    }
    
    /**
     * When the gift manager reports newly added gifts, owned book ids are rebuilt before the fixed
     * confirmation message is queued. Ownership is therefore already updated when that dialog
     * appears.
     */
    void showGiftMessage() {
        if (KakaoGiftManager.addPurchasedGifts(this)) {
            DataManager.getInstance().rebuildOwnedBookIds();
            enqueueDialog(new Runnable() {
                public void run() {
                    new AlertDialog
                        .Builder(Mainmenu.this)
                        .setMessage("카톡 선물이 지급되었습니다.")
                        .setPositiveButton(R.string.confirm, dismissDialogListener)
                        .setOnCancelListener(dismissCancelListener)
                        .show();
                }
            });
        }
    }

    /**
     * Picks the "after" frames when the companion package is installed and the "before" frames
     * when it is not. With an existing animation and no change in state it returns early.
     * Otherwise it stops and hides the old animation, updates lastJumpState and builds the other
     * set.
     */
    void updateFongAnimation() {
        boolean jumpState = isBodlebookInstalled();
        if (frameAnimation != null) {
            if (jumpState == lastJumpState) {
                // 따라 갈 이미지가 변한 것이 없으면 그냥 나갑니다 
                return;
            }
            // 아니면 새로운 이미지로 교체해 줍니다
            lastJumpState = jumpState;
            frameAnimation.stop();
            frameAnimation.setVisible(false, false);
            frameAnimation = null;
        }
        if (jumpState) {
            //after 아니메. 보들북 앱이 설치된 경우
            playAfterAnimation();
        } else {
            //before 아니메. 보들북 앱이 설치 안된 경우
            playBeforeAnimation();
        }
    }

    /**
     * Builds a looping animation of ten frames at 50 ms each, so one cycle lasts 500 ms. It
     * installs the animation on fongImageView, which addFongButton must already have created in
     * onCreate, then makes it visible and starts it.
     */
    void playAfterAnimation() {
        // 애니메이션을 구성합니다.
        frameAnimation = new AnimationDrawable();
        frameAnimation.setOneShot(false);

        Drawable fong0001 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0001, false, true);
        frameAnimation.addFrame(fong0001, 50);
        Drawable fong0002 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0002, false, true);
        frameAnimation.addFrame(fong0002, 50);
        Drawable fong0003 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0003, false, true);
        frameAnimation.addFrame(fong0003, 50);
        Drawable fong0004 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0004, false, true);
        frameAnimation.addFrame(fong0004, 50);
        Drawable fong0005 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0005, false, true);
        frameAnimation.addFrame(fong0005, 50);
        Drawable fong0006 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0006, false, true);
        frameAnimation.addFrame(fong0006, 50);
        Drawable fong0007 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0007, false, true);
        frameAnimation.addFrame(fong0007, 50);
        Drawable fong0008 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0008, false, true);
        frameAnimation.addFrame(fong0008, 50);
        Drawable fong0009 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0009, false, true);
        frameAnimation.addFrame(fong0009, 50);
        Drawable fong0010 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.after0010, false, true);
        frameAnimation.addFrame(fong0010, 50);

        fongImageView.setImageDrawable(frameAnimation);
        frameAnimation.setVisible(true, true);
        frameAnimation.start();
    }
    
    /**
     * Same ten-frame, 500 ms loop as playAfterAnimation, using the before0001 to before0010
     * drawables.
     */
    void playBeforeAnimation() {
        // 애니메이션을 구성합니다.
        frameAnimation = new AnimationDrawable();
        frameAnimation.setOneShot(false);
        
        Drawable fong0001 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0001, false, true);
        frameAnimation.addFrame(fong0001, 50);
        Drawable fong0002 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0002, false, true);
        frameAnimation.addFrame(fong0002, 50);
        Drawable fong0003 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0003, false, true);
        frameAnimation.addFrame(fong0003, 50);
        Drawable fong0004 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0004, false, true);
        frameAnimation.addFrame(fong0004, 50);
        Drawable fong0005 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0005, false, true);
        frameAnimation.addFrame(fong0005, 50);
        Drawable fong0006 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0006, false, true);
        frameAnimation.addFrame(fong0006, 50);
        Drawable fong0007 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0007, false, true);
        frameAnimation.addFrame(fong0007, 50);
        Drawable fong0008 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0008, false, true);
        frameAnimation.addFrame(fong0008, 50);
        Drawable fong0009 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0009, false, true);
        frameAnimation.addFrame(fong0009, 50);
        Drawable fong0010 = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.before0010, false, true);
        frameAnimation.addFrame(fong0010, 50);
        
        fongImageView.setImageDrawable(frameAnimation);
        frameAnimation.setVisible(true, true);
        frameAnimation.start();
        
    }
    
    /**
     * Branches only on resultCode. For about, restore and 20001 it posts the next screen to the
     * handler with a 100 ms delay instead of starting it inside this callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("MainMenu", "onActivityResult : " + resultCode);
        if (resultCode == AboutPopup.RESULT_NOTI) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    openAboutView();
                }
            }, 100);
        }
        else if (resultCode == AboutPopup.RESULT_RESTORE) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    startMovieActivity(-1);
                }
            }, 100);
        }else if(resultCode == 20001) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    startTakePictureActivity();
                }
            }, 100);
        }else if(resultCode == 20002) {
            // 20002 expects "LINK_VALUE" as "package,storeId". For example, "pkg,42" calls
            // openOrInstallApp("pkg", "42"). A value with fewer than two parts, or no value, is
            // ignored, and parts after the second are dropped.
            String linkValue = data.getStringExtra("LINK_VALUE");
            if(linkValue != null) {
                String[] links = linkValue.split(",");
                if(links.length >= 2) {
                    openOrInstallApp(links[0], links[1]);
                }
            }
        }
    }
    
    /**
     * Builds the whole menu in code inside one try block; any exception is logged and the process
     * is ended. Order: background, more, movie and camera buttons, the fong button, then the
     * container, the popup controller and the overlay. Next it queues the network, movie and
     * storage dialogs in that order, and creates the handler last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainmenu);
        try
        {
            int designWidth = (int)(getScreenWidth() / getScaleX());
            int offset = (designWidth - 1136) / 2;

            mainLayout = new RelativeLayout(this);
            mainLayout.setLayoutParams(topLeftParams(0, 0));

            ImageView bgImage = new ImageView(this);
            Drawable drawable = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.mainmenu_bg, false, true);
            bgImage.setImageDrawable(drawable);
            bgImage.setLayoutParams(topLeftParams(0, 0));
            bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mainLayout.addView(bgImage);
            
            Button moreButton = new Button(this);
            drawable = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.mainmenu_btn_more, false, true);
            moreButton.setBackgroundDrawable(drawable);
            moreButton.setLayoutParams(topRightParams(136, 133, 217, 483 ));
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickEnabled) {
                        clickEnabled = false;
                        // When AppConfig has neither a more-apps package name nor a store id, it
                        // falls back to the MoreAppsDialog list. That dialog restores clickEnabled
                        // through its dismiss handler. Its grade comes from a table mapping four
                        // store types to 1, 3, 4 and 5, looked up by AppConfig.ssiapGrade.
                        if(AppConfig.moreAppsPkgname.length() > 0 || AppConfig.moreAppsAppid.length() > 0)
                            launchMoreApps();
                        else {
                            String suffix = "_" + Analytics.getInstance().getUserId("unknown");
                            
                            MoreAppsDialog storeJump = new MoreAppsDialog(Mainmenu.this, mainLayout);

                            storeJump.setDismissHandler(new Handler() {
                                public void handleMessage(Message msg) {
                                    clickEnabled = true;
                                }
                            });
                            
                            Hashtable<IapManager.StoreType, Integer> storeGradeTable = new Hashtable<IapManager.StoreType, Integer>();
                            storeGradeTable.put(IapManager.StoreType.SKTStore , 1);
                            storeGradeTable.put(IapManager.StoreType.GoogleStoreV3, 3);
                            storeGradeTable.put(IapManager.StoreType.NStore, 4);
                            storeGradeTable.put(IapManager.StoreType.SamsungStore, 5);

                            storeJump.showMoreApps(storeGradeTable.get(AppConfig.ssiapGrade), AppConfig.moreAppsUrlBase 
                                    + AppConfig.appTitle, 1);
                            
                        }
                    }
                }
            });
            mainLayout.addView(moreButton);

            Button movieButton = new Button(this);
            drawable = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.mainmenu_btn_album, false, true);
            movieButton.setBackgroundDrawable(drawable);
            movieButton.setLayoutParams(centeredTopParams(136, 133, 483));
            
            // The movie button pulses without end. bigAni waits 1000 ms, then grows from 1.0 to
            // 1.25 about the button's center over 400 ms; its end starts smallAni, which shrinks
            // back over 400 ms and restarts bigAni. One full cycle is 1800 ms.
            Animation bigAni = new ScaleAnimation(1.f, 1.25f, 1.f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bigAni.setDuration(400);
            bigAni.setStartOffset(1000);
            Interpolator accelerator = AnimationUtils.loadInterpolator(Mainmenu.this, android.R.anim.accelerate_interpolator);
            bigAni.setInterpolator(accelerator);
            
            final Animation smallAni = new ScaleAnimation(1.25f, 1.f, 1.25f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            smallAni.setDuration(400);
            smallAni.setStartOffset(0);
            Interpolator decelerator = AnimationUtils.loadInterpolator(Mainmenu.this, android.R.anim.decelerate_interpolator);
            smallAni.setInterpolator(decelerator);

            bigAni.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    movieButton.startAnimation(smallAni);
                }
            });

            smallAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    movieButton.startAnimation(bigAni);
                }
            });
            movieButton.startAnimation(bigAni);

            // Passes 0, so the movie screen opens without a BUY_STORE_ID extra.
            movieButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEnabled) {
                        clickEnabled = false;
                        startMovieActivity(0);
                    }
                }
            });
            mainLayout.addView(movieButton);

            Button cameraButton = new Button(this);
            drawable = CachedDrawable.create(ImageManager.getInstance(), getResources(), R.drawable.mainmenu_btn_camera, false, true);
            cameraButton.setBackgroundDrawable(drawable);
            cameraButton.setLayoutParams(topLeftParamsAlt(136, 133, 217, 483 ));
            cameraButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickEnabled) {
                        clickEnabled = false;
                        startTakePictureActivity();
                    }
                }
            });
            mainLayout.addView(cameraButton);

            // 보들북 앱 실행 버튼 추가
            addFongButton();

            // The container comes from the inflated layout. mainLayout is added first and
            // overlayLayout later, so popups placed in the overlay cover the menu buttons.
            RelativeLayout container = (RelativeLayout) findViewById(R.id.mainmenuitems);
            container.addView(mainLayout);        
            
            // popup controller
            popupController = new AboutPopup(getApplication(), this, container, aboutClickListener, movieClickListener);

            // layer for popups on top of mainLayout
            overlayLayout = new RelativeLayout(this);
            overlayLayout.setLayoutParams(topLeftParams(0, 0));
            container.addView(overlayLayout);
            
            Logger.debug(AppConfig.storageDirName, "onCreate Mainmenu");
            // The order of these checks sets the order of the first queued dialogs: network, then
            // movie playback, then storage.
            checkNetworkState();
            checkMoviePlayable();
            checkExternalStorage();
            KakaoGiftManager.handleIntentToken(this);
            // This runs after the earlier Logger.debug call in this method, so the "onCreate
            // Mainmenu" line is logged under the previous debug setting.
            if ( AppConfig.developerMode ) {
                Logger.debugEnabled = true;
            }
            // Assigned last, so an exception thrown earlier leaves it null. The catch block then
            // ends the process anyway.
            handler = new Handler();
        }
        catch(Exception e)
        {
            Logger.error(AppConfig.storageDirName + "onCreate", "", e);
            // 여기서 종료시킨다
            finish();
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Back needs two presses within three seconds. The first shows a toast and starts a 3000 ms
     * timer that clears exitPending; the second, while the flag is still set, ends the process.
     * For example, presses at 0 s and 2 s exit, while presses at 0 s and 4 s each show the toast.
     * Back always returns true, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        boolean retVal=false;
        //뒤로가기키(단말 backkey) 클릭시
        if( keyCode == KeyEvent.KEYCODE_BACK ) {//뒤로가기
            if (!exitPending) {
                exitPending = true;
                AppUtils.showToast(getResources().getString(R.string.exit_program));
                // With both the total and the interval at 3000 ms, onFinish fires once after three
                // seconds and onTick has nothing to do.
                CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        exitPending = false;
                    }
                };
                countDownTimer.start();
            } else {
                finish();
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            retVal=true;
        } else {
            retVal=super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation is only stopped here, not discarded. The focus handler starts it again, or
        // rebuilds it if the install state changed.
        if (frameAnimation != null && frameAnimation.isRunning()) {
            // 현재 대화창이나 인텐트 등의 상황에서는 애니메이션을 멈춥니다.
            frameAnimation.stop();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers this activity with ServerConfig again, which also happens in
        // startPatch and showPushMessage.
        ServerConfig.getInstance().setActivity(Mainmenu.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus after a started screen or a closed dialog re-enables clicks at once. The
        // animation update and the patch start are posted to the handler so they run after this
        // callback returns, and a stopped animation is restarted there.
        if (hasFocus) {
            clickEnabled = true;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateFongAnimation();

                    if ( frameAnimation != null ) {
                        if (frameAnimation.isRunning() == false) {
                            frameAnimation.start();
                        }
                    }
                    
                    // patchStarted is checked and set on the first focus gain. startPatch and
                    // readPushMessage therefore run once per process, not on every return to this
                    // screen.
                    if(AppConfig.patchStarted == false) {
                        AppConfig.patchStarted = true;

                        startPatch();
                        readPushMessage();
                    }
                    
                }
            });
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    
}
