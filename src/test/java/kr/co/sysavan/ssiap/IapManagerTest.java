/*
 * Robolectric tests for IapManager. The first signs fake purchases with RSA keys through
 * PlayBilling and runs a restore through Moviemenu. Only the purchase signed with the key set in
 * IapManager.settings, and for this app's package, may be counted. The second checks that buying
 * an unknown product shows the generic failure message. Both read the outcome from the latest
 * AlertDialog.
 */
package kr.co.sysavan.ssiap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import kr.co.sysavan.peppapig1.ko_base.Moviemenu;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.StringRes;
import kr.co.sysavan.ssiap.billing.PlayBilling;
import kr.co.sysavan.ssiap.resources.ResourceIds.StringIds;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class IapManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Message of the most recent AlertDialog. It throws if no dialog was shown.
	 */
	private static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void restoreFromTheParentsPopupCountsOnlyVerifiedPurchases() throws Exception {
		// A fresh key pair each run, so a signature can verify only if it was made in this test.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair keys = g.generateKeyPair();
		// The public key in X.509 encoding as one base64 line, the form the verifier is given.
		IapManager.settings.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		// Three purchases: the right key and this package, a different key, and the right key for
		// another package. Only the first may be restored.
		PlayBilling.markBought(app.getPackageName(), "ko_googlemarket_2", keys.getPrivate());
		PlayBilling.markBought(app.getPackageName(), "ko_googlemarket_3", g.generateKeyPair().getPrivate());
		PlayBilling.markBought("other.package", "ko_googlemarket_4", keys.getPrivate());

		// the parents' popup restores through the album: Moviemenu with BUY_STORE_ID -1
		Intent restore = new Intent(app, Moviemenu.class).putExtra("BUY_STORE_ID", -1);
		// After setup the window is given focus, as on a device once it shows, and the restore
		// path runs from there.
		Robolectric.buildActivity(Moviemenu.class, restore).setup().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singleton("ko_googlemarket_2"), IapManager.getInstance().getRestoredProductIds());
		assertEquals(app.getString(StringRes.restore_all_success), dialogText());
	}

	@Test
	public void unknownProductIdIsRefused() {
		// The failure dialog needs an activity to attach to.
		IapManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		IapManager.getInstance().purchase("no_such_item");
		assertEquals(app.getString(StringIds.ssiap_fail_etc), dialogText());
	}
}
