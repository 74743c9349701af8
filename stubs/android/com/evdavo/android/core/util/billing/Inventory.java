// Stand-in for the Play in-app billing client's Inventory, which is not available here. Only the
// members the app calls.
package com.evdavo.android.core.util.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * What a queryInventory call found: the purchases the user owns.
 */
public class Inventory {

	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	public List<String> getAllOwnedSkus() {
		List<String> skus = new ArrayList<>();
		for (Purchase purchase : purchases) {
			// A SKU listed twice comes out twice here; the billing sample's Inventory keys its
			// purchases by SKU, so each SKU appears once.
			skus.add(purchase.getSku());
		}
		return skus;
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<>(purchases);
	}

	/**
	 * The stand-in store has no product catalogue: there are no details for any SKU.
	 *
	 * @return null
	 */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
