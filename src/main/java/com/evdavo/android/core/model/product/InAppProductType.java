/*
 * Lists the in-app products, each with its store SKU string and whether it is a managed product.
 */
package com.evdavo.android.core.model.product;

import java.util.ArrayList;
import java.util.List;

public enum InAppProductType {

    REMOVE_ADS("remove_ads", true);

    private final String sku;

    private final boolean managedProduct;

    private InAppProductType(final String sku, final boolean managedProduct) {
        this.sku = sku;
        this.managedProduct = managedProduct;
    }

    public String getSku() {
        return sku;
    }

    public boolean isManagedProduct() {
        return managedProduct;
    }

    /**
     * Linear search over values(). It returns null for an unknown SKU, and for null too, because
     * equals(null) is false, so callers must check the result.
     */
    public static InAppProductType findBySku(final String sku) {

        for (InAppProductType type : InAppProductType.values()) {
            if (type.getSku().equals(sku)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Builds a new list in declaration order on each call, so callers may change it without
     * affecting later calls.
     */
    public static List<String> getAllSkus() {
        final List<String> skus = new ArrayList<String>();

        for (final InAppProductType type : InAppProductType.values()) {
            skus.add(type.getSku());
        }

        return skus;
    }
}
