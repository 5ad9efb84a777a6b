/*
 * Schedules, cancels and lists local pushes. Each push is saved as JSON under its id in the
 * "sspush_local" preferences and gets an AlarmManager alarm whose PendingIntent is keyed by the
 * same id. When the alarm fires, AlarmReceiver removes the saved entry, then builds and posts a
 * notification unless PushPrefs says notifications are off. Because schedule and cancel rebuild
 * the same PendingIntent from the id, they must use the same id for the same push.
 */
package kr.co.sysavan.sspush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Local pushes: an alarm per id, kept in preferences until it fires or is cancelled. When it fires,
 * AlarmReceiver shows the notification; a tap opens the app with the message as "push_msg".
 */
public class SSLocalPush {

	/**
	 * Keys are push ids as decimal strings, values the JSON from LocalPushData.toJson.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sspush_local", Context.MODE_PRIVATE);
	}

	/**
	 * The id is the request code, so each id gets its own PendingIntent; matching ignores extras,
	 * and FLAG_UPDATE_CURRENT swaps in the new msg for an id that is scheduled again.
	 */
	private static PendingIntent alarmIntent(Context context, int id, String msg) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("msg", msg);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Replaces any push already scheduled with this id. */
	public static void schedule(Context context, int id, Calendar when, String msg, String extra) {
		LocalPushData data = new LocalPushData(id, when.getTimeInMillis(), msg, extra);
		// The same id key overwrites the earlier JSON, and the alarm set below replaces the
		// earlier alarm that used the same PendingIntent.
		prefs(context).edit().putString(String.valueOf(id), data.toJson().toString()).apply();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock milliseconds and wakes the device; set may deliver late on
		// newer Android versions.
		am.set(AlarmManager.RTC_WAKEUP, data.time, alarmIntent(context, id, msg));
	}

	public static void cancel(Context context, int id) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The null msg does not matter: the PendingIntent matches the scheduled one by component
		// and request code, not extras.
		am.cancel(alarmIntent(context, id, null));
		prefs(context).edit().remove(String.valueOf(id)).apply();
	}

	public static List<LocalPushData> getPendingPushes(Context context) {
		List<LocalPushData> list = new ArrayList<>();
		// Every value is assumed to be a String written by schedule; entries that fail to parse
		// are skipped, and list order follows the map, not trigger time.
		for (Object value : prefs(context).getAll().values()) {
			try {
				list.add(new LocalPushData(new JSONObject((String) value)));
			} catch (JSONException e) {
			}
		}
		return list;
	}

	/** Shows a fired push with PushPrefs' title, icons and colour (read through PushMessage). */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without an id reads as 0 and is treated as push 0.
			int id = intent.getIntExtra("id", 0);
			// Removed before the show check, so a fired push stops being pending even when no
			// notification is shown.
			prefs(context).edit().remove(String.valueOf(id)).apply();
			if (!PushPrefs.isShowNotification(context)) {
				return;
			}

			Bundle data = new Bundle();
			data.putString("msg_id", String.valueOf(id));
			data.putString("msg", intent.getStringExtra("msg"));
			PushMessage message = new PushMessage();
			message.parseBundle(context, data);

			Intent launch = new Intent().setClassName(context, PushPrefs.getActivityClassName(context));
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launch.putExtra("push_msg", message.message);
			// Using the push id as request code keeps each notification's tap intent separate from
			// the others.
			PendingIntent content = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder nb;
			// From API 26 a notification needs a channel; creating the channel again with the same
			// id just updates its name to the current title.
			if (Build.VERSION.SDK_INT >= 26) {
				nm.createNotificationChannel(new NotificationChannel(PushPrefs.TAG, message.title, NotificationManager.IMPORTANCE_DEFAULT));
				nb = new Notification.Builder(context, PushPrefs.TAG);
			} else {
				nb = new Notification.Builder(context);
			}
			// A small icon id of 0 falls back to the app's launcher icon.
			nb.setSmallIcon(message.smallIconResId != 0 ? message.smallIconResId : context.getApplicationInfo().icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), message.largeIconResId))
					.setTicker(message.ticker)
					.setContentTitle(message.title)
					.setContentText(message.message)
					.setContentIntent(content)
					.setAutoCancel(true);
			// setColor exists only from API 21.
			if (Build.VERSION.SDK_INT >= 21) {
				nb.setColor(message.smallIconColor);
			}
			// Posting with the push id replaces a notification still showing for the same id.
			nm.notify(id, nb.build());
		}
	}
}
