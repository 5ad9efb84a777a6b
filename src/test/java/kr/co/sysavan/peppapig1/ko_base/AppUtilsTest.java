/*
 * Checks two things: scheduling local pushes stores a push time readable through AppUtils, and
 * removing all pushes overwrites that stored value.
 */
package kr.co.sysavan.peppapig1.ko_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.sysavan.peppapig1.ko_base.store.DataManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Test
    public void localPushTimeIsReadBackUnderMainmenusKey() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initialize(app);
        DataManager.getInstance().setApplication(app);
        long before = System.currentTimeMillis();
        DataManager.getInstance().scheduleLocalPushes();
        // With a default of -1 this check fails if nothing was stored; a stored time must be later
        // than the moment just before scheduling.
        assertTrue(AppUtils.getLong("LocalPush10026", -1L) > before);

        DataManager.getInstance().removeAllLocalPushes();
        // The default here is 0, so reading -1 proves that removal writes -1 rather than deleting
        // the key.
        assertEquals(-1L, AppUtils.getLong("LocalPush10027", 0L));
    }
}
