/*
 * Robolectric tests for local pushes. The first schedules pushes through DataManager, fires the
 * next alarm, and delivers its broadcast by hand to the receiver the manifest names. The
 * notification with id 10026 must carry the message, and tapping it must open IntroView with the
 * message in "push_msg". The second removes IntroView and checks that PushPrefs then stores an
 * empty activity name.
 */
package kr.co.sysavan.sspush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import kr.co.sysavan.peppapig1.ko_base.ResourceIds;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;

@RunWith(RobolectricTestRunner.class)
public class SSLocalPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firedPushNotifiesAndItsTapOpensTheLauncherWithTheMessage() throws Exception {
        DataManager.getInstance().scheduleLocalPushes(); // as Mainmenu does after the patch
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the earliest scheduled alarm, which sends its broadcast.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Robolectric registers no manifest receiver from a binary manifest: deliver the broadcast
        // to the receiver that the manifest resolves, as the system would.
        Intent fired = shadowOf(app).getBroadcastIntents().get(0);
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, fired);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10026);
        String msg = app.getString(ResourceIds.StringRes.no_visit_6_7days_discount);
        assertEquals(msg, n.extras.getString(Notification.EXTRA_TEXT));
        // The intent wrapped in the notification's PendingIntent, which is what a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("kr.co.sysavan.peppapig1.ko_base.IntroView", tap.getComponent().getClassName());
        assertEquals(msg, tap.getStringExtra("push_msg"));
        // Exactly one entry is still listed as pending after this fire.
        assertEquals(1, SSLocalPush.getPendingPushes(app).size());
    }

    @Test
    public void builderOfAnAppWithoutLauncherLeavesTheActivityNameEmpty() {
        // Without IntroView the app has no launcher activity to resolve.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, "kr.co.sysavan.peppapig1.ko_base.IntroView"));

        PushPrefs.init(PushBuilder.createNone(app, "app")); // as BaseApplication does

        // An empty string, not null.
        assertEquals("", PushPrefs.getActivityClassName(app));
    }
}
