package kr.co.sysavan.ssiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;

import kr.co.sysavan.ssiap.billing.PlayBilling;
import kr.co.sysavan.ssiap.resources.ResourceIds.StringIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IapManagerTest {
	private Application app;
	private KeyPair keys;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		IapManager.settings.storeAppId = app.getPackageName();
		IapManager.settings.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		IapManager.init(app, IapManager.StoreType.GoogleStoreV3);
		IapManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		IapManager.getInstance().addItem(new IapManager.StoreItem("book_a", "ko_googlemarket_1", "Book A", "1200",
				IapManager.ItemType.SINGLE_PERMANENCY_ITEM));
	}

	private String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void purchaseThroughStoreEndsUnpaid() {
		IapManager.getInstance().purchase("book_a");
		assertEquals(app.getString(StringIds.ssiap_canceled_purchase), dialogText());
		assertFalse(IapManager.getInstance().getPurchasedProductIds().contains("ko_googlemarket_1"));
	}

	@Test
	public void productMarkedBoughtIsOwnedAndRestored() throws Exception {
		PlayBilling.markBought(app.getPackageName(), "ko_googlemarket_2", keys.getPrivate());
		// signed with a key other than settings.publicKey: not owned
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		PlayBilling.markBought(app.getPackageName(), "ko_googlemarket_3", g.generateKeyPair().getPrivate());
		final boolean[] updated = new boolean[1];
		IapManager.getInstance().setPurchaseListener(new IapManager.PurchaseListener() {
			@Override
			public void onPurchaseUpdated() {
				updated[0] = true;
			}
		});
		assertTrue(IapManager.getInstance().getPurchasedProductIds().contains("ko_googlemarket_2"));
		assertFalse(IapManager.getInstance().getPurchasedProductIds().contains("ko_googlemarket_3"));

		final IapManager.RestoreResult[] result = new IapManager.RestoreResult[1];
		IapManager.getInstance().restorePurchases(new IapManager.RestoreCallback() {
			@Override
			public boolean onRestoreFinished(IapManager.RestoreResult restoreResult) {
				result[0] = restoreResult;
				return true;
			}
		});
		assertEquals(IapManager.RestoreResult.SUCCESS, result[0]);
		assertTrue(IapManager.getInstance().getRestoredProductIds().contains("ko_googlemarket_2"));
		assertEquals(app.getString(StringIds.ssiap_succ_restore), dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(updated[0]);
	}

	@Test
	public void unknownProductIdIsRefused() {
		IapManager.getInstance().purchase("no_such_item");
		assertEquals(app.getString(StringIds.ssiap_fail_etc), dialogText());
	}
}
