// Stand-in for Amazon IAP v2's PurchasingService: answers each request at once, on the registered
// listener, from store.StoreState, and keeps the receipts notified as fulfilled.
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import store.StoreState;

public final class PurchasingService {
	/**
	 * Fixed to true in this stub; the Amazon SDK reports whether the app really runs in sandbox
	 * mode.
	 */
	public static final boolean IS_SANDBOX_MODE = true;
	public static final List<String> fulfilledReceiptIds = new ArrayList<String>();

	private static PurchasingListener listener;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	/**
	 * Answers on the listener before returning and returns nothing, unlike the SDK, which returns
	 * a RequestId and answers later; the same holds for every request here.
	 */
	public static void getUserData() {
		listener.onUserDataResponse(StoreState.userSignedIn
				? new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, new UserData("user", "US"))
				: new UserDataResponse(UserDataResponse.RequestStatus.FAILED, null));
	}

	public static void getProductData(Set<String> skus) {
		Map<String, Product> products = new HashMap<String, Product>();
		for (String sku : skus) {
			String[] item = StoreState.CATALOG.get(sku);
			if (item != null)
				products.put(sku, new Product(sku, item[0], item[1], item[2]));
		}
		listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products));
	}

	public static void purchase(String sku) {
		PurchaseResponse.RequestStatus status;
		switch (StoreState.purchase(sku)) {
			case UNKNOWN_ITEM: status = PurchaseResponse.RequestStatus.INVALID_SKU; break;
			case ALREADY_OWNED: status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED; break;
			case BOUGHT: status = PurchaseResponse.RequestStatus.SUCCESSFUL; break;
			default: status = PurchaseResponse.RequestStatus.FAILED;
		}
		String token = StoreState.owned().get(sku);
		listener.onPurchaseResponse(new PurchaseResponse(status, token == null ? null : new Receipt(sku, token)));
	}

	/**
	 * reset is ignored and every owned item comes back each time, whereas the SDK with false
	 * returns only the changes since the last call.
	 */
	public static void getPurchaseUpdates(boolean reset) {
		List<Receipt> receipts = new ArrayList<Receipt>();
		for (Map.Entry<String, String> purchase : StoreState.owned().entrySet())
			receipts.add(new Receipt(purchase.getKey(), purchase.getValue()));
		listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts));
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		if (result == FulfillmentResult.FULFILLED)
			fulfilledReceiptIds.add(receiptId);
	}
}
