package kr.co.sysavan.peppapig1.ko_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels;
import kr.co.sysavan.sspagree.AgreeConfig;
import kr.co.sysavan.sspagree.SSSimpleAgree;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class AppUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.initialize(app);
        DataManager.getInstance().setApplication(app);
    }

    @Test
    public void eulaAgreedInSimpleAgreeIsWhatCoverReads() {
        // Cover's NStore set-up
        AgreeConfig.prefName = "bodlebookiap_pref";
        assertFalse(AppUtils.getBoolean("EULA", false));

        SSSimpleAgree agree = Robolectric.buildActivity(SSSimpleAgree.class).setup().get();
        agree.findViewById(kr.co.sysavan.sspagree.ResourceIds.ViewIds.btn_agree).performClick();

        AppUtils.initialize(app);
        assertTrue(AppUtils.getBoolean("EULA", false));
    }

    @Test
    public void localPushTimeIsReadBackUnderMainmenusKey() {
        long before = System.currentTimeMillis();
        DataManager.getInstance().scheduleLocalPushes();
        assertTrue(AppUtils.getLong("LocalPush10026", -1L) > before);

        DataManager.getInstance().removeAllLocalPushes();
        assertEquals(-1L, AppUtils.getLong("LocalPush10027", 0L));
    }

    @Test
    public void boughtItemStaysBoughtAfterCoverReinitializes() {
        GiftModels.ItemInfo item = new GiftModels.ItemInfo(1);
        item.storeItemId = 42;
        DataManager.getInstance().markItemBought(item);

        AppUtils.initialize(app);
        assertTrue(DataManager.getInstance().isItemBought(42));
        assertFalse(DataManager.getInstance().isItemBought(43));
    }

    @Test
    public void screensFadeWhenLeft() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().pause().get();
        assertEquals(ResourceIds.Anim.activity_fade_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(ResourceIds.Anim.activity_fade_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
