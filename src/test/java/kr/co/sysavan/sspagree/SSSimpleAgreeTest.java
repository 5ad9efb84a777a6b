/*
 * Robolectric tests for the agreement screen and dialog. Tapping agree must store EULA = true in
 * the preferences file named in AgreeConfig and start the main activity class set there, then
 * finish. In portrait, the dialog's width and height are scaled from a 1440x2560 design, each by
 * its own axis. Under EmptyTextsApp every raw text resource is empty, and AgreeDialog must still
 * add one view showing an empty service text.
 */
package kr.co.sysavan.sspagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class SSSimpleAgreeTest {

    /**
     * An empty activity, used only as the start target whose class name is checked.
     */
    public static class MainActivity extends Activity {}

    @Test
    public void agreeStoresEulaAndOpensTheMainActivity() {
        // as Cover sets it up for NStore users
        AgreeConfig.prefName = "bodlebookiap_pref";
        // Static settings, so they must be set before the activity is built.
        AgreeConfig.setMainActivityClass(MainActivity.class);
        SSSimpleAgree agree = Robolectric.buildActivity(SSSimpleAgree.class).setup().get();

        agree.findViewById(ResourceIds.ViewIds.btn_agree).performClick();

        assertTrue(agree.getSharedPreferences("bodlebookiap_pref", Context.MODE_PRIVATE).getBoolean("EULA", false));
        Intent next = shadowOf(agree).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(agree.isFinishing());
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp-port-xhdpi")
    public void portraitDialogScalesEachSideByItsOwnAxis() {
        SSSimpleAgree agree = Robolectric.buildActivity(SSSimpleAgree.class).setup().get();

        DisplayMetrics screen = agree.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams dialog = agree.findViewById(ResourceIds.ViewIds.agree_dialog).getLayoutParams();
        // Width: 1300 x (800 / 1440) = 722.2, truncated to 722. Height: 1660 x (1280 / 2560) =
        // 830.
        assertEquals((int) (1300 * (1.0f / 1440 * screen.widthPixels)), dialog.width);
        assertEquals((int) (1660 * (1.0f / 2560 * screen.heightPixels)), dialog.height);
    }

    /** An app whose agreement texts are empty files. */
    public static class EmptyTextsApp extends Application {
        @Override
        public Resources getResources() {
            Resources res = super.getResources();
            // Wraps the real assets and configuration, so only openRawResource differs.
            return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return new InputStream() {
                        private int reads;

                        @Override
                        public int read() {
                            // The single-byte read is at end of stream at once.
                            return -1;
                        }

                        @Override
                        public int read(byte[] b, int off, int len) throws IOException {
                            // Counts bulk reads and fails at the 100th, so a reader that keeps
                            // reading after the end fails instead of hanging. The inherited read
                            // returns 0 for a zero-length request and -1 otherwise.
                            assertTrue("reading an empty text never ends", ++reads < 100);
                            return super.read(b, off, len);
                        }
                    };
                }
            };
        }
    }

    @Test
    @Config(application = EmptyTextsApp.class)
    public void emptyAgreementTextsShowEmpty() {
        // A plain activity whose resources come from EmptyTextsApp.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        // Constructing the dialog fills the container. The child count checks that.
        new AgreeDialog(activity, container);

        assertEquals(1, container.getChildCount());
        assertEquals("", ((TextView) container.findViewById(ResourceIds.ViewIds.service_text)).getText().toString());
    }
}
