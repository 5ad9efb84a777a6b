package kr.co.sysavan.ssiap;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Base64;

import kr.co.sysavan.ssiap.billing.PlayBilling;
import kr.co.sysavan.ssiap.error.PurchaseStates.PurchaseState;
import kr.co.sysavan.ssiap.resources.ResourceIds.StringIds;

/**
 * In-app purchases: the app registers its paid items, buys them by item id and reads the owned
 * product ids back. Only purchases signed for settings.publicKey and made for settings.storeAppId
 * count as owned.
 */
public class IapManager {

	public enum StoreType {
		SKTStore,
		GoogleStoreV3,
		NStore,
		SamsungStore
	}

	public enum ItemType {
		SINGLE_PERMANENCY_ITEM
	}

	public enum RestoreResult {
		SUCCESS,
		SUCCESS_BUT_NO_PURCHASED_ITEM,
		FAILED
	}

	public interface PurchaseListener {
		void onPurchaseUpdated();
	}

	public interface RestoreCallback {
		/** Returns true to let IapManager show its own restore message. */
		boolean onRestoreFinished(RestoreResult restoreResult);
	}

	public static class Settings {
		public boolean useTestServer;
		public String appId;
		public String storeAppId;
		public boolean trialMode;
		public String publicKey;
		public boolean debugMode;
	}

	/** A paid item: id is the app's item id, productId the store's product id. */
	public static class StoreItem {
		final String id;
		final String productId;

		public StoreItem(String id, String productId, String name, String price, ItemType type) {
			this.id = id;
			this.productId = productId;
		}
	}

	public static final Settings settings = new Settings();

	private static IapManager instance;

	private final Application app;
	private final StoreType storeType;
	// Only Google Play billing is present; other stores have none here.
	private final PlayBilling billing;
	private final ArrayList<StoreItem> items = new ArrayList<StoreItem>();
	private final Set<String> includedPaidItems = new HashSet<String>();
	private Set<String> restoredProductIds = new HashSet<String>();
	private Activity activity;
	private PurchaseListener purchaseListener;

	private IapManager(Application app, StoreType storeType) {
		this.app = app;
		this.storeType = storeType;
		// billing stays null for every other store. Then purchase shows the failure message,
		// restore reports FAILED and no ids are owned.
		this.billing = storeType == StoreType.GoogleStoreV3 ? new PlayBilling() : null;
	}

	public static void init(Application app, StoreType storeType) {
		// Each init replaces the instance, so items, activity and listener registered earlier are
		// gone.
		instance = new IapManager(app, storeType);
	}

	public static void release() {
		// getInstance returns null after this until init runs again.
		instance = null;
	}

	public static IapManager getInstance() {
		return instance;
	}

	public StoreType getStoreType() {
		return storeType;
	}

	public void clearItems() {
		items.clear();
		includedPaidItems.clear();
	}

	public void addItem(StoreItem item) {
		items.add(item);
	}

	/** An item id that comes with another paid item, so it is never sold alone. */
	public void addIncludedPaidItem(String id) {
		// Stored in lower case because purchase lowercases the id before the lookup, so this check
		// ignores case.
		includedPaidItems.add(id.toLowerCase());
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPurchaseListener(PurchaseListener listener) {
		this.purchaseListener = listener;
	}

	/**
	 * Buys the item registered under id and tells the user how it ended. Throws
	 * IllegalStateException when no activity is set.
	 */
	public void purchase(String id) {
		if (activity == null) {
			throw new IllegalStateException("no activity");
		}
		StoreItem found = null;
		for (StoreItem item : items) {
			// Item ids match case-sensitively here, unlike the included-item check below.
			if (item.id.equals(id)) {
				found = item;
				break;
			}
		}
		if (found == null || billing == null) {
			showMessage(app.getString(StringIds.ssiap_fail_etc), null);
			return;
		}
		// Included items get the already-purchased message and never reach the store.
		if (includedPaidItems.contains(id.toLowerCase())) {
			showMessage(app.getString(StringIds.ssiap_already_purchased), null);
			return;
		}
		final String productId = found.productId;
		billing.launchPurchaseFlow(productId, new PlayBilling.PurchaseCallback() {
			@Override
			public void onPurchaseFinished(int responseCode) {
				int msg;
				if (responseCode == PlayBilling.USER_CANCELED) {
					msg = StringIds.ssiap_canceled_purchase;
				} else if (responseCode == PlayBilling.ITEM_ALREADY_OWNED) {
					msg = StringIds.ssiap_already_purchased;
				} else if (responseCode == PlayBilling.OK && getPurchasedProductIds().contains(productId)) {
					msg = StringIds.ssiap_complete_purchase;
				} else {
					msg = StringIds.ssiap_fail_etc;
				}
				showMessage(app.getString(msg), null);
				// An already-owned answer counts only when a verified purchase exists. The
				// listener runs only for that or a verified completion, and after the dialog is
				// shown.
				boolean owned = msg == StringIds.ssiap_already_purchased && getPurchasedProductIds().contains(productId);
				if ((msg == StringIds.ssiap_complete_purchase || owned) && purchaseListener != null) {
					purchaseListener.onPurchaseUpdated();
				}
			}
		});
	}

	/** Product ids of the owned purchases that pass the signature and store checks. */
	public Set<String> getPurchasedProductIds() {
		// Empty when there is no billing or nothing verifies. The store is queried again on every
		// call.
		Set<String> ids = new HashSet<String>();
		if (billing != null) {
			for (PlayBilling.Purchase p : billing.queryPurchases()) {
				String productId = verifiedProductId(p);
				if (productId != null) {
					ids.add(productId);
				}
			}
		}
		return ids;
	}

	/**
	 * Reads the owned purchases again. When the callback returns true the result is shown here and
	 * finishRestore runs once the user accepts it.
	 */
	public void restorePurchases(RestoreCallback callback) {
		RestoreResult result;
		if (billing == null) {
			// Without billing the restored set is emptied and the result is FAILED.
			restoredProductIds = new HashSet<String>();
			result = RestoreResult.FAILED;
		} else {
			restoredProductIds = getPurchasedProductIds();
			// An empty verified set is still a success, reported as SUCCESS_BUT_NO_PURCHASED_ITEM.
			result = restoredProductIds.isEmpty() ? RestoreResult.SUCCESS_BUT_NO_PURCHASED_ITEM : RestoreResult.SUCCESS;
		}
		// When the callback returns false nothing is shown, and restoredProductIds keeps the ids
		// until the caller runs finishRestore.
		if (callback.onRestoreFinished(result)) {
			int msg = result == RestoreResult.SUCCESS ? StringIds.ssiap_succ_restore
					: result == RestoreResult.SUCCESS_BUT_NO_PURCHASED_ITEM ? StringIds.ssiap_check_bought_history
					: StringIds.ssiap_fail_restore;
			showMessage(app.getString(msg), new Runnable() {
				@Override
				public void run() {
					finishRestore();
				}
			});
		}
	}

	public Set<String> getRestoredProductIds() {
		return restoredProductIds;
	}

	/** Ends a restore: the purchase listener applies the owned products. */
	public void finishRestore() {
		// Cleared before the listener runs, so getRestoredProductIds is empty inside
		// onPurchaseUpdated.
		restoredProductIds = new HashSet<String>();
		if (purchaseListener != null) {
			purchaseListener.onPurchaseUpdated();
		}
	}

	/** Shows message in a dialog on the activity; afterAccept (may be null) runs on its button. */
	public void showMessage(String message, final Runnable afterAccept) {
		// Needs the activity from setActivity. The dialog is not cancelable, so afterAccept runs
		// only from the button.
		new AlertDialog.Builder(activity)
				.setTitle(app.getString(StringIds.ssiap_alert_title_info))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(app.getString(StringIds.ssiap_btn_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (afterAccept != null) {
							afterAccept.run();
						}
					}
				})
				.show();
	}

	/** The purchase's product id if its signature verifies with settings.publicKey, it was made for settings.storeAppId and it is in the purchased state; else null. */
	private String verifiedProductId(PlayBilling.Purchase p) {
		try {
			// settings.publicKey holds a Base64 X.509-encoded RSA key. It is decoded again for
			// each purchase.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(settings.publicKey, Base64.DEFAULT)));
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(key);
			// The signature covers the exact UTF-8 bytes of originalJson, so the raw string is
			// verified before it is parsed.
			s.update(p.originalJson.getBytes("UTF-8"));
			if (!s.verify(Base64.decode(p.signature, Base64.DEFAULT))) {
				return null;
			}
			JSONObject o = new JSONObject(p.originalJson);
			// A missing packageName or purchaseState throws JSONException, and the catch turns
			// that into a rejection.
			if (!o.getString("packageName").equals(settings.storeAppId)
					|| PurchaseState.fromIndex(o.getInt("purchaseState")) != PurchaseState.PURCHASED) {
				return null;
			}
			return o.getString("productId");
		} catch (Exception e) {
			return null;
		}
	}
}
