/*
 * Wraps a billing SkuDetails together with display data for one product: its type, title, an int
 * resource, a quantity and an owned flag. The SkuDetails is fixed at construction, while the other
 * fields are filled in later through setters. Price text and currency code come straight from
 * SkuDetails; getPrice converts the micro-unit price into a double.
 */
package com.evdavo.android.core.model.product;

import com.evdavo.android.core.util.Log;
import com.evdavo.android.core.util.billing.SkuDetails;

import java.io.Serializable;

public class InAppProduct implements Serializable {

    private static final long serialVersionUID = 5317107588087164179L;

    private InAppProductType inAppProductType;
    private String title;
    private int resource;
    private int quantity;

    private boolean owned;

    /**
     * Final and set only by the constructor; the price and currency getters call methods on it, so
     * a null SkuDetails makes them throw.
     */
    private final SkuDetails skuDetails;

    public InAppProduct(final SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public InAppProductType getInAppProductType() {
        return inAppProductType;
    }

    public void setInAppProductType(final InAppProductType inAppProductType) {
        this.inAppProductType = inAppProductType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(final int resource) {
        this.resource = resource;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getPriceAsString() {
        return skuDetails.getPrice();
    }

    /**
     * Parses the micros string and divides by one million, so "990000" gives 0.99. If the string
     * is not a valid long, including null (Long.parseLong throws NumberFormatException for null),
     * the exception is logged as a warning and the price comes out as 0.0.
     */
    public double getPrice() {
        long priceInMicroAmount = 0;
        try {
            priceInMicroAmount = Long.parseLong(skuDetails.getPriceMicros());
        } catch (final NumberFormatException e) {
            Log.w(getClass().getSimpleName(), e.getMessage(), e);
        }

        // Dividing by the double literal keeps the fraction; with integer division 990000 /
        // 1000000 would give 0.
        return priceInMicroAmount / 1000000.0;
    }

    public String getCurrencyCode() {
        return skuDetails.getPriceCurrencyCode();
    }
}
