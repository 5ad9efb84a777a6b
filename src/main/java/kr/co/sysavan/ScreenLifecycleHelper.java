/*
 * Keeps the screen on and bright through a single wake lock created from the activity's
 * PowerManager. Wake locks count references by default, so each acquire needs its own release, and
 * release here frees only one hold.
 */
package kr.co.sysavan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public class ScreenLifecycleHelper
{
    private PowerManager powerManager;
    private WakeLock     wakeLock;

    @SuppressLint("InlinedApi")
    public ScreenLifecycleHelper(Activity activity)
    {
        powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "BODLEBOOK_MP1");
    }

    public void release()
    {
        // Checking isHeld first lets release be called when nothing is held, without an exception.
        if (wakeLock.isHeld()) wakeLock.release();
    }

    @SuppressLint("Wakelock")
    public void acquire()
    {
        wakeLock.acquire();
    }
}
