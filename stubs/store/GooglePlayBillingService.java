// Stand-in for Google Play's billing service, answered from StoreState with the bundles, keys
// and response codes of in-app billing version 3. A run hands its binder to Robolectric for the
// intent that the app binds.
package store;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingService extends IInAppBillingService.Stub {
	public static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	private final Context context;

	public GooglePlayBillingService(Context context) {
		this.context = context;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private static String json(String... keyValuePairs) {
		try {
			JSONObject object = new JSONObject();
			for (int i = 0; i < keyValuePairs.length; i += 2)
				object.put(keyValuePairs[i], keyValuePairs[i + 1]);
			return object.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String purchaseData(String sku, String token) {
		return json("productId", sku, "purchaseToken", token);
	}

	/**
	 * apiVersion and packageName are never checked, and each detail holds only productId, type,
	 * title, price and description, without Google Play's price_amount_micros or
	 * price_currency_code.
	 */
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			String[] item = StoreState.CATALOG.get(sku);
			if (item != null)
				details.add(json("productId", sku, "type", type, "title", item[0], "price", item[1], "description", item[2]));
		}
		Bundle bundle = response(OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!StoreState.CATALOG.containsKey(sku))
			return response(ITEM_UNAVAILABLE);
		if (StoreState.isOwned(sku))
			return response(ITEM_ALREADY_OWNED);
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle bundle = response(OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/** What the purchase screen returns for the item: bought when paid for, else cancelled. */
	public static Intent purchaseResult(String sku) {
		String token = StoreState.buy(sku);
		// No INAPP_DATA_SIGNATURE extra is added, and the purchase data has only productId and
		// purchaseToken, without orderId, purchaseTime or developerPayload.
		Intent data = new Intent().putExtra("RESPONSE_CODE", token != null ? OK : USER_CANCELED);
		return token != null ? data.putExtra("INAPP_PURCHASE_DATA", purchaseData(sku, token)) : data;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>();
		for (Map.Entry<String, String> purchase : StoreState.owned().entrySet()) {
			skus.add(purchase.getKey());
			data.add(purchaseData(purchase.getKey(), purchase.getValue()));
		}
		Bundle bundle = response(OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		// No INAPP_DATA_SIGNATURE_LIST is added, and type and the continuation token are ignored:
		// all owned items come back in one bundle.
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return bundle;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return StoreState.consume(purchaseToken) ? OK : ITEM_NOT_OWNED;
	}
}
