package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts event logs to the analytics server URL. Events wait in memory until start(); the
 * logger config from the patch JSON may turn sending off ("enabled": false).
 */
public class Analytics {
	static final String TAG = "Analytics";
	private static Analytics instance = null;

	private final NamedExecutor sender = new NamedExecutor(TAG);
	private final List<String> pending = new ArrayList<String>();
	private String serverUrl = null;
	private String title = "";
	private String packageName = "";
	private String userId = null;
	private boolean enabled = true;
	private boolean started = false;

	public static synchronized Analytics getInstance() {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** Seconds since the epoch, the "time" of an event. */
	public static long getTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	/** The URL named here stays the default; the sspatcher.server property redirects it. */
	public synchronized void setServerUrl(String url) {
		// Rewritten once, here. A later change to the sspatcher.server property does not affect
		// this URL.
		serverUrl = ServerConfig.localUrl(url);
	}

	public synchronized void init(Context app, String title, String packageName) {
		this.title = title;
		this.packageName = packageName;
		// Reads the stored install id, or creates it on first use. Until then userId is null.
		this.userId = DeviceIdProvider.getDeviceId(app);
	}

	public synchronized void setConfig(JSONObject config) {
		// A null config, or one without "enabled", leaves sending on.
		enabled = config == null || config.optBoolean("enabled", true);
	}

	public synchronized void start() {
		started = true;
		// Queued events are posted in arrival order. With sending off or no URL they are dropped,
		// not kept.
		for (String log : pending) {
			post(log);
		}
		pending.clear();
	}

	/** The id of this install, or def before init. */
	public synchronized String getUserId(String def) {
		return userId == null ? def : userId;
	}

	/** One event: a JSON object, or a bare event name that becomes {"event": name, "time": now}. */
	public synchronized void logEvent(String event) {
		String log = event;
		// Text that starts with "{" after trimming is sent as is. If it does not parse as an
		// object, post logs the error and drops it.
		if (!event.trim().startsWith("{")) {
			try {
				// A string name and a long value cannot make put throw, so nothing is handled.
				log = new JSONObject().put("event", event).put("time", getTimestamp()).toString();
			} catch (JSONException e) {
			}
		}
		if (started) {
			post(log);
		} else {
			pending.add(log);
		}
	}

	private void post(final String log) {
		// enabled and serverUrl are checked at send time, not when the event was logged.
		if (!enabled || serverUrl == null) {
			return;
		}
		final String url = serverUrl;
		final String body;
		try {
			body = new JSONObject().put("app", title).put("package", packageName)
					.put("user", userId).put("log", new JSONObject(log)).toString();
		} catch (JSONException e) {
			Logger.error(TAG, "", e);
			return;
		}
		// The executor has one worker, so events go out one at a time in order.
		sender.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = ServerConfig.open(url, 10000, 10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Reading the response code completes the request.
					Logger.debug(TAG, "sent " + conn.getResponseCode() + " " + log);
				} catch (Exception e) {
					Logger.warn(TAG, e.toString());
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		});
	}
}
