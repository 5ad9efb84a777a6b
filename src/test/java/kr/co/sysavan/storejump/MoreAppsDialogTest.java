package kr.co.sysavan.storejump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreAppsDialogTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity.
     */
    private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MoreAppsDialog open(int storeGrade) {
        MoreAppsDialog dialog = new MoreAppsDialog(activity, new RelativeLayout(activity));
        dialog.showMoreApps(storeGrade, "http://127.0.0.1/apps", MoreAppsDialog.SizeMode.PARTIAL);
        return dialog;
    }

    /**
     * Returns whether the client took the URL, then runs main-looper tasks due within one second
     * so that any started intent or dismissal has happened.
     */
    private boolean tap(MoreAppsDialog dialog, String url) {
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        boolean taken = client.shouldOverrideUrlLoading(dialog.webView, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return taken;
    }

    @Test
    public void googleStoreLinkOpensTheMarketPage() {
        MoreAppsDialog dialog = open(3);
        // The page URL gets a language query parameter appended.
        assertTrue(shadowOf(dialog.webView).getLastLoadedUrl().startsWith("http://127.0.0.1/apps?language="));

        assertTrue(tap(dialog, "ssbooks-dummy://api?action=open&appid=com.example.game"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The appid from the link becomes the id in the market details URI.
        assertEquals(Uri.parse("market://details?id=com.example.game"), next.getData());
        assertTrue(!dialog.dialog.isShowing());
    }

    @Test
    public void nstoreFallbackKeepsTheIdSeenBeforeOtherLinks() {
        // No NStore app: appstore:// resolves to nothing, only the web page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=777"));
        // Registers a browser for this exact web URL only.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        MoreAppsDialog dialog = open(4);

        assertTrue(!tap(dialog, "ssbooks-dummy://api?action=open&appid=777"));
        assertTrue(!tap(dialog, "http://127.0.0.1/apps/page2"));
        assertTrue(tap(dialog, "appstore://detail?productId=777"));

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
