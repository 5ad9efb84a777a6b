/*
 * Downloads song-book files one at a time, each as a DownloadTask run on the shared thread pool,
 * and checks every finished file against its expected checksum. download() starts or reuses the
 * task for an item and turns on auto-advance. The task reports back through onProgress, which
 * forwards progress to the single DownloadListener. After a valid finish, onProgress calls
 * startNext(), which picks the first uncompleted book in DataManager's sorted order. These calls
 * share the tasks table, current and autoAdvance, and cancel() clears the last two. setApplication
 * must be called first, because the low-space toast reads its text through the application.
 */
package kr.co.sysavan.peppapig1.ko_base.download;

import android.app.Application;

import java.util.Hashtable;

import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.StringRes;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ResultInfo;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadManager.DownloadListener.DownloadEvent;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadTask.DownloadState;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadTask.ProgressListener;
import kr.co.sysavan.sspatcher.Analytics;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager implements  ProgressListener{
	
	/**
	 * Created lazily on the first getInstance() call.
	 */
	private static DownloadManager instance = null;
	public static DownloadManager getInstance() {
		if (instance == null) 	instance = new DownloadManager();
		return instance;
	}
	public static class DownloadItem {
		public ResultInfo item = null;
		public DownloadTask task = null;
	}
	
	public interface DownloadListener {
		public enum DownloadEvent {
			Downloading,
			DownloadOk,
			DownloadButInvalid
		}
		void onStatus(ResultInfo item, DownloadEvent ev, int progress);
	}

	
	/**
	 * Maps bookId to its item and task. Entries are never removed; a finished entry is replaced on
	 * the next download of that book.
	 */
	private Hashtable<Integer, DownloadItem> tasks = null;
	private DownloadListener listener = null;
	/**
	 * The item that every task callback is applied to; onProgress marks this item completed and
	 * reports it to the listener.
	 */
	private ResultInfo current = null;
	private Boolean autoAdvance = false;

	private Application application = null;
	
	public DownloadManager() {
		tasks = new Hashtable<Integer, DownloadItem>();
	}
	
	/**
	 * Returns false when space is short or the task cannot be started. Tasks are keyed by
	 * item.bookId, so two items with the same book id share one task.
	 */
	public Boolean download(ResultInfo item) {
		// Example: a 10 MB file starts only when at least 42 MB is free; with exactly 42 MB free
		// the check passes.
		long freespace = PatchSettings.getInstance().getFreeSpace();
		// keep 32 MB spare beyond the item size
		if ( item.subFile.size + (long)32*1024*1024 > freespace  ) {
			JSONObject jo = new JSONObject();
			try { jo.put("event", "download_fail");
				jo.put("storage", freespace);	
				jo.put("reason", "low_storage");
				jo.put("time", Analytics.getTimestamp());
				Analytics.getInstance().logEvent(jo.toString());
			} catch (JSONException e) { }
			AppUtils.showToast(application.getString(StringRes.external_storage_exceed_for_download));
			return false;
		}
		current = item;
		Boolean ret = true;
		DownloadItem found = null;
		// A task already in the Done state is discarded, so a fresh task is built; it resumes from
		// the bytes already in the local file.
		if (tasks.containsKey(item.bookId)) {
			found = tasks.get(item.bookId);
			if (found.task.getState() == DownloadState.Done) {
				found = null;
			}
		}
		if (found == null) {
			String taskKey = String.valueOf(item.bookId);
			DownloadTask task = new DownloadTask(taskKey, item.subFile.url, item.subFile.localPath);
			Logger.log("downloadAlbumItem", "url : " + item.subFile.url + " localPath : " + item.subFile.localPath);
			found = new DownloadItem();
			found.item = item;
			found.task = task;
			
			tasks.put(item.bookId, found);
		
		}
		// Any exception while starting the task makes the result false, and auto-advance is then
		// left unchanged.
		try {
			found.task.setListener(this);
			found.task.executeOnExecutor(ThreadPool.getExecutor());
			// With auto-advance on, a valid completion continues with the next pending book.
			setAutoAdvance(true);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	public void setApplication(Application app) {
		this.application = app;
	}
	public void setAutoAdvance(Boolean enable) {
		autoAdvance = enable;
	}
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the Done and DownloadingNow states are handled. A Done whose byte counts differ
	 * (failure or cancel) reports nothing, which leaves the chain waiting.
	 */
	@Override
	public void onProgress(DownloadTask task, String taskKey, DownloadState state, long downloadedBytes, long totalBytes) {
		if (state == DownloadState.Done) {
			if (downloadedBytes == totalBytes && current != null) {
				String checksum = PatchSettings.getInstance().getChecksum(AppConfig.userId, current.subFile.localPath);

				// The comparison ignores case. A match marks the item completed, reports 100 and
				// moves on; a mismatch deletes the file, reports 0, clears current and stops the
				// chain.
				if (checksum.equalsIgnoreCase(current.subFile.checksum)) {
					current.completed = true;
					if (listener != null) {
						listener.onStatus(current, DownloadEvent.DownloadOk, 100);
					}
					
					JSONObject jo = new JSONObject();
					try {
						jo.put("event", "download_complete");
						jo.put("item_name", current.subFile.url);
						jo.put("item_is_valid", "valid");
						jo.put("time", Analytics.getTimestamp());
						Analytics.getInstance().logEvent(jo.toString());
					} catch (JSONException e) { }
				
					
					startNext();
				} else {
					current.completed = false;
					PatchSettings.getInstance().deleteFile(AppConfig.userId, current.subFile.localPath);

					JSONObject jo = new JSONObject();
					try {
						jo.put("event", "download_complete");
						jo.put("item_name", current.subFile.url);
						jo.put("item_is_valid", "invalid");
						jo.put("time", Analytics.getTimestamp());
						Analytics.getInstance().logEvent(jo.toString());
					} catch (JSONException e) { }
					
					
					if (listener != null) {
						listener.onStatus(current, DownloadEvent.DownloadButInvalid, 0);
					}
					current = null;
				}
			}
		} else if (state == DownloadState.DownloadingNow) {
			// Percentage of the whole file, e.g. 750 of 1000 bytes gives 75.
			int progress = (int) ((float) downloadedBytes / totalBytes * 100);
			if (listener != null) {
				listener.onStatus(current, DownloadEvent.Downloading, progress);
			}
		}
	}
	

	/**
	 * Returns true when another download was begun, whatever download() itself returned. When no
	 * book is pending, it turns auto-advance off and clears current.
	 */
	public Boolean startNext() {
		Boolean ret = false;
		if (autoAdvance) {
			ResultInfo item = findPending();
			if (item != null) {
				download(item);
				ret = true;
			} else {
				autoAdvance = false;
				current = null;
			}
		}
		return ret;
	}

	public void cancel(ResultInfo item) {
		if (tasks.containsKey(item.bookId)) {
			DownloadItem found = tasks.get(item.bookId);
			// The listener is detached before cancelling, so the task's final Done publish reaches
			// nobody. The entry stays in the table, and once the task is Done a later download()
			// makes a new task that resumes from the partial file.
			found.task.setListener(null);
			found.task.cancel(true);
		}
		current = null;
		setAutoAdvance(false);
	}


	/**
	 * Returns the first book, in sorted-id order, whose completed flag is false. Ids with no book
	 * are skipped, and null means every book is complete.
	 */
	public ResultInfo findPending() {
		ResultInfo item = null;
		for (int key : DataManager.getInstance().getSortedBookIds()) {
			item = DataManager.getInstance().getSongBooks().get(key);
			if (item != null) {
				if (item.completed == false) return item;
			}
		}
		return null;
	}

	public ResultInfo getCurrent() {
		return current;
	}
	
	
}
