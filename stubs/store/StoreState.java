// Stand-in for the app stores' side (Google Play, Amazon), which can't be had here: the one small
// store state that the three billing stand-ins answer from. A catalog of a few items; nothing is
// owned or paid until a test's own call says so.
package store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StoreState {
	/** sku: title, price, description. */
	public static final Map<String, String[]> CATALOG = new LinkedHashMap<String, String[]>();
	static {
		CATALOG.put("adsdisabled", new String[] {"No ads", "0,99 €", "Removes the ad banner"});
		CATALOG.put("fullversion", new String[] {"Full version", "4,99 €", "Unlocks every feature"});
		CATALOG.put("texturespack", new String[] {"Textures pack", "1,99 €", "Fifty more textures"});
	}

	/** sku: purchase token, in the order of purchase. */
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();
	private static final List<String> paid = new ArrayList<String>();
	private static int purchases = 0;

	/** Whether the store answers the user's data (signed in). */
	public static volatile boolean userSignedIn = true;

	public static synchronized void reset() {
		owned.clear();
		paid.clear();
		userSignedIn = true;
	}

	/** The user owns the item already (bought earlier, on this account). */
	public static synchronized String own(String sku) {
		if (!owned.containsKey(sku))
			owned.put(sku, "token-" + sku + "-" + (++purchases));
		return owned.get(sku);
	}

	/** The user will pay for the item when the store asks. */
	public static synchronized void pay(String sku) {
		paid.add(sku);
	}

	public enum Purchase { UNKNOWN_ITEM, ALREADY_OWNED, BOUGHT, REFUSED }

	/** Buying at once, as Amazon does: the outcome, from the catalog and what is owned or paid. */
	public static synchronized Purchase purchase(String sku) {
		if (!CATALOG.containsKey(sku))
			return Purchase.UNKNOWN_ITEM;
		if (owned.containsKey(sku))
			return Purchase.ALREADY_OWNED;
		return buy(sku) != null ? Purchase.BOUGHT : Purchase.REFUSED;
	}

	/** Buying: the purchase token when the item is paid for, else null (refused or cancelled). */
	public static synchronized String buy(String sku) {
		return paid.remove(sku) ? own(sku) : null;
	}

	public static synchronized boolean isOwned(String sku) {
		return owned.containsKey(sku);
	}

	public static synchronized Map<String, String> owned() {
		return new LinkedHashMap<String, String>(owned);
	}

	/** Consuming: the item is no longer owned and can be bought again. */
	public static synchronized boolean consume(String token) {
		return owned.values().remove(token);
	}
}
