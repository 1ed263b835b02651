// Stand-in for Amazon IAP v1's PurchasingManager: answers each request at once, on the registered
// observer, from store.StoreState.
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import store.StoreState;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		observer.onSdkAvailable(true);
	}

	/**
	 * Answered synchronously on the calling thread, returning nothing; the real initiate calls,
	 * this and those below, return a request id and answer later.
	 */
	public static void initiateGetUserIdRequest() {
		observer.onGetUserIdResponse(StoreState.userSignedIn
				? new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, "user")
				: new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		Map<String, Item> items = new HashMap<String, Item>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			String[] item = StoreState.CATALOG.get(sku);
			if (item == null)
				unavailable.add(sku);
			else
				items.put(sku, new Item(sku, item[0], item[1], item[2]));
		}
		observer.onItemDataResponse(new ItemDataResponse(unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, items, unavailable));
	}

	public static void initiatePurchaseRequest(String sku) {
		PurchaseResponse.PurchaseRequestStatus status;
		switch (StoreState.purchase(sku)) {
			case UNKNOWN_ITEM: status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU; break;
			case ALREADY_OWNED: status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED; break;
			case BOUGHT: status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL; break;
			default: status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		}
		String token = StoreState.owned().get(sku);
		observer.onPurchaseResponse(new PurchaseResponse(status, token == null ? null : new Receipt(sku, token)));
	}

	/**
	 * The offset is ignored: all owned items come back every time.
	 */
	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		Set<Receipt> receipts = new LinkedHashSet<Receipt>();
		for (Map.Entry<String, String> purchase : StoreState.owned().entrySet())
			receipts.add(new Receipt(purchase.getKey(), purchase.getValue()));
		observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts));
	}
}
