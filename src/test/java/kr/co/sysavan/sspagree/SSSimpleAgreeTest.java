package kr.co.sysavan.sspagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class SSSimpleAgreeTest {

    public static class MainActivity extends Activity {}

    @Test
    public void agreeStoresEulaAndOpensTheMainActivity() {
        // as Cover sets it up for NStore users
        AgreeConfig.prefName = "bodlebookiap_pref";
        AgreeConfig.setMainActivityClass(MainActivity.class);
        SSSimpleAgree agree = Robolectric.buildActivity(SSSimpleAgree.class).setup().get();

        agree.findViewById(ResourceIds.ViewIds.btn_agree).performClick();

        assertTrue(agree.getSharedPreferences("bodlebookiap_pref", Context.MODE_PRIVATE).getBoolean("EULA", false));
        Intent next = shadowOf(agree).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(agree.isFinishing());
    }
}
