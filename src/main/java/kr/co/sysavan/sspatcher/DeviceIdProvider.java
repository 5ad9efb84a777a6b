package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** An id for this install: a random UUID made on first use and kept in preferences. */
public class DeviceIdProvider {
	static final String PREFS = "sspatcher_device";
	static final String KEY = "device_id";

	public static synchronized String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		// synchronized keeps two callers in this process from creating different ids. apply
		// updates the in-memory preferences at once.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).apply();
		}
		return id;
	}
}
