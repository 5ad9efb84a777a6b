/*
 * Robolectric tests for AboutActivity's WebView. Tab URLs come from intent extras: the notice page
 * loads first, and tapping the staff button loads its URL and marks the button selected. tel:,
 * sms: and mailto: links are passed to the WebViewClient. A mail link must be taken and turned
 * into an ACTION_SENDTO intent with the address unchanged. With no app to handle such links,
 * neither AboutActivity nor AboutView may finish.
 */
package kr.co.sysavan.sspabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import kr.co.sysavan.peppapig1.ko_base.AboutView;
import kr.co.sysavan.sspatcher.PatchSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class AboutActivityTest {

    @Test
    public void tabSwitchLoadsItsUrl() {
        // Loopback URLs. Only the strings are compared, and nothing is fetched.
        Intent intent = new Intent()
                .putExtra("recommend_url", "http://127.0.0.1/recommend")
                .putExtra("notice_url", "http://127.0.0.1/notice")
                .putExtra("staff_url", "http://127.0.0.1/staff")
                .putExtra("ssbooks_url", "http://127.0.0.1/ssbooks");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView web = about.findViewById(AboutResources.Ids.about_web);
        // The notice tab is what shows when the screen opens.
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());

        // The tab buttons sit inside the included bottom layout, so the lookup goes through it.
        about.findViewById(AboutResources.Ids.about_inc_bottom_layout)
                .findViewById(AboutResources.Ids.about_btn_staff).performClick();

        assertEquals("http://127.0.0.1/staff", shadowOf(web).getLastLoadedUrl());
        assertTrue(about.findViewById(AboutResources.Ids.about_inc_bottom_layout)
                .findViewById(AboutResources.Ids.about_btn_staff).isSelected());
    }

    @Test
    public void mailLinkKeepsItsAddress() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        PatchSettings.getInstance().init(about); // as the app's start does
        WebView web = about.findViewById(AboutResources.Ids.about_web);

        // True means the client handles the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));

        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
    }

    @Test
    public void phoneSmsAndMailLinksWithoutAnAppKeepThePageOpen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        PatchSettings.getInstance().init(about);
        AboutView parents = Robolectric.buildActivity(AboutView.class, new Intent()).setup().get();
        // With this flag, Robolectric's startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, as on a device without such apps.
        shadowOf(about.getApplication()).checkActivities(true); // no dialer, SMS or mail app here

        // Both screens share the view id, and each client is fed all three kinds of link.
        for (WebView web : new WebView[] {about.findViewById(AboutResources.Ids.about_web), parents.findViewById(AboutResources.Ids.about_web)}) {
            WebViewClient client = shadowOf(web).getWebViewClient();
            for (String url : new String[] {"tel:0212345678", "sms:0212345678", "mailto:help@example.com"}) {
                // The return value is not checked. The test only needs no crash and no finish.
                client.shouldOverrideUrlLoading(web, url);
            }
        }
        assertFalse(about.isFinishing() || parents.isFinishing());
    }
}
