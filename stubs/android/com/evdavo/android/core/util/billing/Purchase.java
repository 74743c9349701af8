// Stand-in for the Play in-app billing client's Purchase, which is not available here. Only the
// members the app calls.
package com.evdavo.android.core.util.billing;

import java.io.Serializable;

/**
 * A purchase of one SKU.
 */
public class Purchase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The purchase state of a paid purchase; 1 is canceled and 2 refunded. */
	static final int STATE_PURCHASED = 0;

	private final String sku;
	private final int purchaseState;

	/**
	 * Takes the SKU and state as given; the billing sample's Purchase parses them from the store's
	 * purchase JSON.
	 */
	Purchase(String sku, int purchaseState) {
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
