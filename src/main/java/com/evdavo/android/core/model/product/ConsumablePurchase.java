/*
 * Pairs a billing Purchase with its InAppProductType and a flag that records whether consumption
 * succeeded. The state checks read the purchase's state code on every call, and
 * successfullyConsumed is the only mutable field. Both checks call methods on purchase directly,
 * so constructing with a null purchase makes them throw NullPointerException.
 */
package com.evdavo.android.core.model.product;

import com.evdavo.android.core.util.billing.Purchase;

import java.io.Serializable;

/**
 * wrapper of a {@link Purchase}
 * object and any relevant data to track the consumption status
 */
public class ConsumablePurchase implements Serializable {

    private static final long serialVersionUID = 8208015985688339754L;
    private final Purchase purchase;

    private final InAppProductType inAppProductType;
    private boolean successfullyConsumed;

    public ConsumablePurchase(Purchase purchase, InAppProductType inAppProductType) {
        this.purchase = purchase;
        this.inAppProductType = inAppProductType;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public InAppProductType getInAppProductType() {
        return inAppProductType;
    }

    // purchase state 0 = purchased
    public boolean isPurchased() {
        // A state code outside 0, 1 and 2 makes both isPurchased and isCanceledOrRefunded return
        // false.
        return purchase.getPurchaseState() == 0;
    }

    // purchase state 1 = canceled, 2 = refunded
    public boolean isCanceledOrRefunded() {
        return 1 == purchase.getPurchaseState()
                || 2 == purchase.getPurchaseState();
    }

    public boolean isSuccessfullyConsumed() {
        return successfullyConsumed;
    }

    /**
     * Starts false and changes only through this setter; nothing in this class sets it.
     */
    public void setSuccessfullyConsumed(boolean successfullyConsumed) {
        this.successfullyConsumed = successfullyConsumed;
    }
}
