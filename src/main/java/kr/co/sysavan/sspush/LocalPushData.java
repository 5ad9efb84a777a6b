/*
 * Holds one local push's fields and converts them to and from a JSON object with keys id, time,
 * msg and extra, the form SSLocalPush keeps in preferences.
 */
package kr.co.sysavan.sspush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scheduled local push: its id, trigger time (ms), message and extra data.
 */
public class LocalPushData {
	final int id;
	final long time;
	final String message;
	final String extra;

	LocalPushData(int id, long time, String message, String extra) {
		this.id = id;
		this.time = time;
		this.message = message;
		this.extra = extra;
	}

	LocalPushData(JSONObject json) {
		// The opt getters never throw: a missing id or time reads as 0 and a missing msg or extra
		// as an empty string.
		this(json.optInt("id"), json.optLong("time"), json.optString("msg"), json.optString("extra"));
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("time", time);
			json.put("msg", message);
			json.put("extra", extra);
		} catch (JSONException e) {
		}
		return json;
	}
}
