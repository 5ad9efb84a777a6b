/*
 * Runs a patch check that moves between one worker thread and the main thread. start fetches the
 * app's patch JSON, or uses the copy cached by an earlier run when disabled or when the fetch
 * fails, stores it in latest and posts it to the main thread. There received lets OnJsonListener
 * queue files into a Downloader. A second worker job downloads them into PatchSettings' store for
 * its current userId and then posts OnPatchCompleteListener. The private executor is built with
 * one worker and never resized here, so the fetches and downloads of successive runs never
 * overlap. init must come before start, because the cache and preferences need its context.
 */
package kr.co.sysavan.sspatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The patch run: fetches this app's patch JSON, hands it to the OnJsonListener, downloads the
 * files that the listener queued into PatchSettings' store (checksum checked), then calls
 * OnPatchCompleteListener. The last JSON is kept on disk for runs without a network.
 */
public class ServerConfig {
	static final String TAG = "ServerConfig";
	/**
	 * Chosen when testMode is off; both URLs pass through localUrl, so the sspatcher.server
	 * property can redirect either.
	 */
	static final String PROD_URL = "http://patch.example/patch.php";
	static final String TEST_URL = "http://patch-test.example/patch.php";
	/** Base URL (scheme://host:port) that replaces the host of every server address. */
	public static final String SERVER_PROPERTY = "sspatcher.server";
	static final String PREFS = "sspatcher";
	/**
	 * Kept in the app's internal files folder; it is rewritten after each fetch that parses and
	 * read by init and by any run whose fetch gives nothing.
	 */
	static final String CACHE_FILE = "sspatcher_latest.json";

	public enum NetworkType {
		None,
		Airplane,
		/**
		 * Reported for any connection of type TYPE_MOBILE.
		 */
		ThreeG,
		Wifi
	}

	public interface OnJsonListener {
		/** Returns false to skip the downloads. */
		Boolean onJsonReceived(String json, String display, Downloader downloader);
	}

	public interface OnPatchCompleteListener {
		void onPatchComplete();
	}

	public interface OnFirstTimeListener {
		void onFirstTime();
	}

	/** The files to fetch in this run. */
	public static class Downloader {
		/**
		 * Each entry holds four strings: url, checksum, localPath, and verify as "true" or
		 * "false", which received turns back into a boolean.
		 */
		final List<String[]> elements = new ArrayList<String[]>();

		/** verify: check the file's checksum after download. */
		public synchronized void addElement(String url, String checksum, String localPath, boolean verify) {
			elements.add(new String[] { url, checksum, localPath, String.valueOf(verify) });
		}
	}

	/** The root patch JSON of the last run ("" before any). */
	public static class Latest {
		public final String json;

		Latest(String json) {
			this.json = json;
		}
	}

	public static class PatchInfo {
		/**
		 * Stays -1 when the JSON has no update object or no version in it.
		 */
		public double latestVersion = -1;
		public String updateMessage = "";
		public boolean forceUpdate = false;
		public JSONObject loggerConfig = null;
	}

	private static ServerConfig instance = null;

	/**
	 * Posts the listener calls to the main thread; the worker below does the network and file
	 * work.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private final NamedExecutor worker = new NamedExecutor(TAG);
	private Context context = null;
	private Activity activity = null;
	private String title = "";
	private String packageName = "";
	private double version = 0;
	private boolean enabled = false;
	private boolean autoUpdate = false;
	private boolean testMode = false;
	/**
	 * Volatile because the worker writes it while the main thread reads it through getLatest,
	 * getPatchInfo and showNotice.
	 */
	private volatile String latest = null;
	private OnJsonListener jsonListener = null;
	private OnPatchCompleteListener completeListener = null;
	private OnFirstTimeListener firstTimeListener = null;

	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	/** url with its scheme and host swapped for the sspatcher.server property, when set. */
	static String localUrl(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		// Without the property, or for a null url, the url is returned unchanged.
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		Uri u = Uri.parse(url);
		String rest = url.substring(url.indexOf(u.getAuthority()) + u.getAuthority().length());
		return base.replaceAll("/+$", "") + rest;
	}

	public void init(Context app) {
		context = app.getApplicationContext();
		// Loads the cached JSON so getPatchInfo and showNotice have data before the first run;
		// null when there is no cache.
		latest = readCache();
	}

	public void setAppInfo(String title, String packageName) {
		this.title = title;
		this.packageName = packageName;
	}

	public void setAppInfo(String title, double version) {
		this.title = title;
		// Version is sent as the version query parameter of patchUrl.
		this.version = version;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** When off, queued files are not downloaded. */
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setOnJsonListener(OnJsonListener l) {
		jsonListener = l;
	}

	public void setOnPatchCompleteListener(OnPatchCompleteListener l) {
		completeListener = l;
	}

	public void setOnFirstTimeListener(OnFirstTimeListener l) {
		firstTimeListener = l;
	}

	public Latest getLatest() {
		return new Latest(latest == null ? "" : latest);
	}

	/** Update, notice and logger fields of the last JSON; null before any. */
	public PatchInfo getPatchInfo() {
		JSONObject root = parse(latest);
		if (root == null) {
			return null;
		}
		PatchInfo info = new PatchInfo();
		JSONObject update = root.optJSONObject("update");
		if (update != null) {
			info.latestVersion = update.optDouble("version", -1);
			info.updateMessage = update.optString("message", "");
			info.forceUpdate = update.optBoolean("force", false);
		}
		info.loggerConfig = root.optJSONObject("logger");
		return info;
	}

	/** Runs the patch on a worker; the listeners are called on the main thread. */
	public void start() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The flag is cleared before the listener runs, so onFirstTime fires once per install;
		// this runs on the caller's thread, before the worker job.
		if (prefs.getBoolean("first_time", true)) {
			prefs.edit().putBoolean("first_time", false).apply();
			if (firstTimeListener != null) {
				firstTimeListener.onFirstTime();
			}
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// When disabled there is no network call, and the cached JSON is used instead.
				String json = enabled ? fetch() : null;
				if (json != null) {
					writeCache(json);
				} else {
					json = readCache();
				}
				// Set on the worker before received is posted, so listeners reading getLatest see
				// this run's JSON.
				latest = json;
				final String fetched = json;
				main.post(new Runnable() {
					@Override
					public void run() {
						received(fetched);
					}
				});
			}
		});
	}

	private void received(String json) {
		final Downloader downloader = new Downloader();
		// Stays false with no JSON or no listener; the completion listener is still called below.
		boolean go = false;
		if (json != null && jsonListener != null) {
			JSONObject notice = parse(json).optJSONObject("notice");
			// The notice message becomes display, or "" when there is no notice object.
			String display = notice == null ? "" : notice.optString("message");
			go = jsonListener.onJsonReceived(json, display, downloader);
		}
		// Files are fetched only when the listener agrees and autoUpdate is on.
		final boolean download = go && autoUpdate;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (download) {
					// Files download one after another in queue order; a failed file does not stop
					// the rest, and completion is posted whatever the results.
					for (String[] e : downloader.elements) {
						download(e[0], e[1], e[2], Boolean.parseBoolean(e[3]));
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (completeListener != null) {
							completeListener.onPatchComplete();
						}
					}
				});
			}
		});
	}

	private String patchUrl() throws Exception {
		// Title and package are URL-encoded; the double version is appended as Java prints it, for
		// example 1.0 gives "1.0".
		return localUrl(testMode ? TEST_URL : PROD_URL) + "?app=" + URLEncoder.encode(title, "UTF-8")
				+ "&package=" + URLEncoder.encode(packageName, "UTF-8") + "&version=" + version;
	}

	private String fetch() {
		HttpURLConnection conn = null;
		try {
			conn = open(patchUrl(), 10000, 10000);
			// Anything but 200 returns null, so the caller falls back to the cache.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String json = new String(readAll(conn.getInputStream()), "UTF-8");
			// A body that does not parse as JSON counts as no answer and is neither cached nor
			// used.
			return parse(json) == null ? null : json;
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** Fetches url into the user's file unless it is there with the right checksum. */
	boolean download(String url, String checksum, String localPath, boolean verify) {
		PatchSettings ps = PatchSettings.getInstance();
		String user = ps.userId;
		// An existing file is kept when verify is off or its MD5 matches ignoring case, so an
		// unverified file is never fetched again.
		if (ps.hasFile(user, localPath) && (!verify || checksum.equalsIgnoreCase(ps.getChecksum(user, localPath)))) {
			return true;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(localUrl(url), 10000, 10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Thrown so the catch below deletes whatever was written.
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			OutputStream out = new FileOutputStream(ps.getFilePath(user, localPath));
			try {
				copy(conn.getInputStream(), out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
			// Removes the partial or old file on any failure, so a later run downloads it again.
			ps.deleteFile(user, localPath);
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
		// The checksum is computed again on the new file; a mismatch deletes it and reports false.
		if (verify && !checksum.equalsIgnoreCase(ps.getChecksum(user, localPath))) {
			Logger.warn(TAG, "checksum mismatch " + url);
			ps.deleteFile(user, localPath);
			return false;
		}
		return true;
	}

	/** Opens url with the given timeouts (ms). */
	static HttpURLConnection open(String url, int connectTimeout, int readTimeout) throws java.io.IOException {
		// Opening does not connect; the first getResponseCode call does.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	/** The rest of in; closes it. */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// Only in is closed; callers close out themselves.
			in.close();
		}
	}

	private static JSONObject parse(String json) {
		try {
			// Gives null for null input or text that is not a JSON object.
			return json == null ? null : new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	private File cacheFile() {
		// Needs the context set by init.
		return new File(context.getFilesDir(), CACHE_FILE);
	}

	private String readCache() {
		try {
			return new String(readAll(new java.io.FileInputStream(cacheFile())), "UTF-8");
		} catch (Exception e) {
			// Null when the file is missing or unreadable.
			return null;
		}
	}

	private void writeCache(String json) {
		try {
			// Overwrites the previous cache.
			OutputStream out = new FileOutputStream(cacheFile());
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		}
	}

	/** Shows the JSON's notice over the layout until tapped; false when there is none. */
	public boolean showNotice(RelativeLayout layout) {
		JSONObject root = parse(latest);
		JSONObject notice = root == null ? null : root.optJSONObject("notice");
		String message = notice == null ? "" : notice.optString("message", "");
		// False when there is no layout, no cached JSON, no notice or an empty message.
		if (layout == null || message.length() == 0) {
			return false;
		}
		final TextView view = new TextView(layout.getContext());
		view.setText(message);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xCC000000);
		view.setGravity(android.view.Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		});
		// Added last, so the full-size overlay sits above the layout's other children.
		layout.addView(view, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return true;
	}

	@SuppressWarnings("deprecation")
	public NetworkType getNetworkType() {
		// Airplane mode is checked first, so it is reported even when Wi-Fi is connected.
		if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
			return NetworkType.Airplane;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.None;
		}
		// Any connected type other than TYPE_MOBILE is reported as Wifi.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.ThreeG : NetworkType.Wifi;
	}

	/** Opens this app's page in the market. */
	public void openMarket() {
		// Uses packageName from setAppInfo(title, packageName); setActivity must be called first.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		activity.startActivity(intent);
	}
}
