package kr.co.sysavan.sspush;

import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbgH7Test {
    @Test public void dbg() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("DBG recv=" + app.getPackageManager().queryBroadcastReceivers(new Intent(app, SSLocalPush.AlarmReceiver.class), 0));
        System.out.println("DBG regd=" + shadowOf(app).getRegisteredReceivers().size());
        Calendar c = Calendar.getInstance(); c.add(Calendar.MINUTE, 3);
        SSLocalPush.schedule(app, 5, c, "hi", "");
        ShadowAlarmManager a = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm al = a.peekNextScheduledAlarm();
        System.out.println("DBG alarm=" + al + " op=" + al.operation);
        a.fireAlarm(al);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG bcasts=" + shadowOf(app).getBroadcastIntents());
        System.out.println("DBG pending=" + SSLocalPush.getPendingPushes(app).size());
        System.out.println("DBG notes=" + shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications());
    }
}
