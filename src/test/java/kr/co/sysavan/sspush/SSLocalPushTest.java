package kr.co.sysavan.sspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSLocalPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Calendar inMinutes(int minutes) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, minutes);
        return when;
    }

    @Test
    public void firedPushNotifiesAndItsTapOpensTheLauncherWithTheMessage() throws Exception {
        PushPrefs.init(PushBuilder.createNone(app, "")); // as BaseApplication does
        SSLocalPush.schedule(app, 10026, inMinutes(3), "hello", "");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Robolectric registers no manifest receiver from a binary manifest: deliver the broadcast
        // to the receiver that the manifest resolves, as the system would.
        Intent fired = shadowOf(app).getBroadcastIntents().get(0);
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, fired);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10026);
        assertEquals("hello", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("kr.co.sysavan.peppapig1.ko_base.IntroView", tap.getComponent().getClassName());
        assertEquals("hello", tap.getStringExtra("push_msg"));
        assertTrue(SSLocalPush.getPendingPushes(app).isEmpty());
    }

    @Test
    public void cancelRemovesThePushFromThePendingList() {
        SSLocalPush.schedule(app, 10026, inMinutes(3), "first", "");
        SSLocalPush.schedule(app, 10027, inMinutes(6), "second", "");
        SSLocalPush.cancel(app, 10026);

        List<LocalPushData> pending = SSLocalPush.getPendingPushes(app);
        assertEquals(1, pending.size());
        assertEquals(10027, pending.get(0).id);
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
