/*
 * Downloads one URL into a local file on a background thread, resuming from the file's current
 * length with an HTTP Range request. doInBackground opens the file and the connection, publishes
 * the total size, checks storage, then copies 8 KB blocks, publishing whenever the progress step
 * changes. Every run ends by closing the streams and publishing Done. Each update is packed as
 * three Longs (state ordinal, downloaded bytes, total bytes) and unpacked in onProgressUpdate for
 * the single ProgressListener. DownloadManager reads the state field to decide whether the task
 * can be reused.
 */
package kr.co.sysavan.peppapig1.ko_base.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import kr.co.sysavan.peppapig1.ko_base.AppConfig;
import kr.co.sysavan.sspatcher.BackgroundTask;
import kr.co.sysavan.sspatcher.PatchSettings;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask extends BackgroundTask<Long, Long, DownloadTask.DownloadResult> {
	static final String TAG = "DownloadTask";
	static final int BUFFER_SIZE = 8 * 1024;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	/**
	 * Progress steps per whole file used to throttle publishing: for a 100 MB file a new step
	 * comes every 10,000 bytes, so not every 8 KB read publishes.
	 */
	public static final int PROGRESS_SCALE = 10000;
	
	
	public enum DownloadResult {
		NotFinished,
		ConnectionFailed,
		StorageFailed,
		UnknownFailed,
		Canceled,
		Ok
	}
	
	private final String key;
	private long totalBytes=0;
	private long downloadedBytes=0;
	private URL url = null;
	private HttpURLConnection connection = null;
	private InputStream input = null;
	private RandomAccessFile file = null;
	private String urlString = "";
	private String fileName = "";

	private ProgressListener listener = null;
	
	private DownloadState state = DownloadState.Pending;
	
	public DownloadTask(String key, String urlString, String fileName) {
		this.key = key;
		this.urlString = urlString;
		this.fileName = fileName; 
	}
	
	/**
	 * onProgressUpdate turns the ordinal back into a state with DownloadState.values(), so both
	 * ends always use the same enum order.
	 */
	private void publish(DownloadState downloadState, long downloadBytes, long totalBytes) {
		publishProgress((long) downloadState.ordinal(), downloadBytes, totalBytes);
	}
	
	/**
	 * Each reference is set to null after closing, so a later call skips what is already closed.
	 */
	private void closeStreams() {
		try {
			if (input != null) { input.close(); input = null; }
			if (file != null) { file.close(); file = null; }
			if (connection != null) { connection.disconnect(); connection = null; }
		} catch (Exception e) { }
	}

	@Override
	protected DownloadResult doInBackground(Long... vparams) {
		DownloadResult result= DownloadResult.Ok;
		
		if (isCancelled()) {
			result = DownloadResult.Canceled;
		} else {
			int timeout = 1000*5;

			try {
				// Mode "rw" keeps the bytes already in the file, and the file's length becomes the
				// resume point.
				file = new RandomAccessFile(PatchSettings.getInstance().getFilePath(AppConfig.userId, fileName), "rw");
				downloadedBytes = file.length();
				url = new URL(urlString);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setUseCaches(false);

				// resume after the bytes already on disk
				if (downloadedBytes > 0) {
					file.seek(downloadedBytes);
					connection.addRequestProperty("Range", String.format("bytes=%d-", downloadedBytes));
				}
				connection.connect();
				// A server that ignores the range sends the whole file, which then replaces the
				// bytes on disk.
				if (downloadedBytes > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloadedBytes = 0;
					file.setLength(0);
				}
				int filesize = connection.getContentLength();
				

				// Bytes on disk plus bytes still to come, e.g. 300 on disk and a content length of
				// 700 give 1000.
				totalBytes = downloadedBytes + filesize;
				
				state  = DownloadState.Done_GetfileSize;
				// DownloadManager ignores this state; it is only an early size report.
				publish(state, downloadedBytes, totalBytes);
				Boolean writable = PatchSettings.getInstance().isWritable();
				// Only the remaining bytes are compared with free space, with no extra margin, and
				// an unwritable store also fails.
				if ( filesize > PatchSettings.getInstance().getFreeSpace() || writable == false ) {
					result = DownloadResult.StorageFailed;					
				} else {
					totalBytes = connection.getContentLength() + downloadedBytes;
					input = connection.getInputStream();
				}
			} catch (ConnectTimeoutException e) {
				result = DownloadResult.ConnectionFailed;
			} catch (IOException e) {
				result = DownloadResult.ConnectionFailed;
			} catch (Exception e) {
				result = DownloadResult.UnknownFailed;
			}
			if (result == DownloadResult.ConnectionFailed) {
				
			} else if (result == DownloadResult.UnknownFailed) {
				
			} else {
				 
			}
		}
		
		// The copy loop runs only when setup left the result Ok, and it checks for cancellation
		// before every block.
		if (result == DownloadResult.Ok &&  isCancelled() == false) {
			byte[] buf = new byte[BUFFER_SIZE];
			int len = 0;
			int lastProgress = -1;
			while (isCancelled() == false) {
				try {
					len = input.read(buf, 0, buf.length);
					if (len == -1) {
						break;
					}

					file.write(buf, 0, len);
					downloadedBytes += len;
					// Multiplying as long before dividing keeps precision, e.g. 5000 of 20000
					// bytes gives 2500.
					int progress = (int) (downloadedBytes * PROGRESS_SCALE / totalBytes);
					if (progress != lastProgress) {
						lastProgress = progress;
						state = DownloadState.DownloadingNow;
						publish(state, downloadedBytes, totalBytes);
					}
				} catch (ConnectTimeoutException e) {
					result = DownloadResult.ConnectionFailed;
					break;
				} catch (IOException e) {
					result = DownloadResult.ConnectionFailed;
					break;
				} catch (Exception e) {
					result = DownloadResult.UnknownFailed;
					break;
				}
				if (result == DownloadResult.ConnectionFailed) {
					
				} else if (result == DownloadResult.UnknownFailed) {
				}
			}
		}
		
		closeStreams();
		
		// Cancellation overrides every other result. A stream that ends before totalBytes turns Ok
		// into UnknownFailed.
		if (isCancelled()) {
			result = DownloadResult.Canceled;
		} else if (result == DownloadResult.Ok && downloadedBytes != totalBytes) {
			result = DownloadResult.UnknownFailed; 
		}
		
		// Done is published on every path, including failures; DownloadManager treats it as a
		// success only when the two byte counts match.
		state = DownloadState.Done;
		publish(state, downloadedBytes, totalBytes);		
		return result;
	}

	public DownloadState getState() {
		return state;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Marking Done here lets DownloadManager replace this task on the next download of the
		// same book.
		state = DownloadState.Done;
	
		publish(state, downloadedBytes, totalBytes);		 
	}
	
	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		if (listener != null) {
			listener.onProgress(this, key, DownloadState.values()[values[0].intValue()], values[1], values[2]);
		}
	}

	public enum DownloadState {
		None,
		Pending,
		Done_GetfileSize,
		DownloadingNow,
		Done, 
	}
	
	public interface ProgressListener {
		void onProgress(DownloadTask task, String taskKey, DownloadState state, long downloadedBytes, long totalBytes);
	}


	
	public DownloadResult getResult() {
		DownloadResult result = DownloadResult.NotFinished;
		try {
			// A zero timeout means this never waits, so a task still running falls into the
			// general catch and reports NotFinished.
			result = super.get(0, TimeUnit.MICROSECONDS);
		} catch (CancellationException e) {
			result = DownloadResult.Canceled;
		} catch (Exception e) {
			result = DownloadResult.NotFinished;
		}
		return result;
	}
}
