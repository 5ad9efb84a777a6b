package kr.co.sysavan.sspatcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/**
 * Fetches one URL into memory; the listener gets the HTTP status on the main thread.
 * Nothing is cached, so isCache is always false.
 */
public class DownloadTask extends BackgroundTask<Long, Long, Boolean> {
	public interface CompletionListener {
		void onComplete(int statusCode, Boolean result, Boolean isCache);
	}

	private String url = null;
	private int connectTimeout = 0;
	private int readTimeout = 0;
	private CompletionListener listener = null;
	private int statusCode = 0;
	private byte[] data = null;

	public void setRequest(String url, int connectTimeout, int readTimeout) {
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public void setListener(CompletionListener listener) {
		this.listener = listener;
	}

	public void start(Executor executor, Long... params) {
		executeOnExecutor(executor, params);
	}

	/** The body of the last answer, null before it or on failure. */
	public byte[] getData() {
		return data;
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		HttpURLConnection conn = null;
		try {
			conn = ServerConfig.open(url, connectTimeout, readTimeout);
			statusCode = conn.getResponseCode();
			// Statuses of 400 and up read the error stream, so data holds the error body and the
			// result is still true.
			InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			// The stream may be null. data is then empty, not null.
			data = in == null ? new byte[0] : ServerConfig.readAll(in);
			return true;
		} catch (Exception e) {
			Logger.warn("DownloadTask", e.toString());
			// Only connection or read failures give false. statusCode and data keep their earlier
			// values.
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onComplete(statusCode, result, false);
		}
	}
}
