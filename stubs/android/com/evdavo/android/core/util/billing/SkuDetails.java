// Stand-in for the Play in-app billing client's SkuDetails, which is not available here. The stand-in
// store has no product catalogue, so it never makes one (Inventory.getSkuDetails answers null); the
// class exists for the app's types. Only the members the app calls.
package com.evdavo.android.core.util.billing;

import java.io.Serializable;

/**
 * The store's listing of one SKU: its formatted price, currency and price in micro-units.
 */
public class SkuDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String price;
	private String priceCurrencyCode;
	private String priceMicros;

	private SkuDetails() {
	}

	public String getPrice() {
		return price;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getPriceMicros() {
		return priceMicros;
	}
}
