// Stand-in for Google Play billing: sells nothing (every purchase ends cancelled) and owns only what a test marks bought with markBought.
package kr.co.sysavan.ssiap.billing;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.util.Base64;

public class PlayBilling {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ITEM_ALREADY_OWNED = 7;

	/** An owned purchase as Play reports it: the purchase JSON and its Base64 signature. */
	public static class Purchase {
		public final String originalJson;
		public final String signature;

		Purchase(String originalJson, String signature) {
			this.originalJson = originalJson;
			this.signature = signature;
		}
	}

	public interface PurchaseCallback {
		void onPurchaseFinished(int responseCode);
	}

	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

	/** Test only: records productId as bought for packageName, signed with the test's own key. */
	public static synchronized void markBought(String packageName, String productId, PrivateKey key) throws Exception {
		JSONObject o = new JSONObject();
		o.put("packageName", packageName);
		o.put("productId", productId);
		o.put("purchaseState", 0);
		o.put("purchaseTime", System.currentTimeMillis());
		String json = o.toString();
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key);
		s.update(json.getBytes("UTF-8"));
		owned.put(productId, new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP)));
	}

	/** No one can pay here: the flow ends cancelled, or already owned for a product marked bought. */
	public void launchPurchaseFlow(String productId, PurchaseCallback callback) {
		boolean isOwned;
		synchronized (PlayBilling.class) {
			isOwned = owned.containsKey(productId);
		}
		// The callback runs before this returns, with no purchase screen; Play answers only after
		// the user leaves its screen.
		callback.onPurchaseFinished(isOwned ? ITEM_ALREADY_OWNED : USER_CANCELED);
	}

	public List<Purchase> queryPurchases() {
		synchronized (PlayBilling.class) {
			return new ArrayList<Purchase>(owned.values());
		}
	}
}
