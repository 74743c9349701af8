/*
 * Connects the in-app billing helper to the app's product model. It lists purchasable products
 * with their store details, gathers existing purchases of known SKUs, and applies purchases to the
 * ad setting kept by ManagedProductService. Billing failures come out as ServiceException.
 * consumePurchases calls ManagedProductService.getInstance for remove-ads purchases, so that
 * service must be initialized first.
 */
package com.evdavo.android.core.service;

import com.evdavo.android.core.model.product.ConsumablePurchase;
import com.evdavo.android.core.model.product.InAppProduct;
import com.evdavo.android.core.model.product.InAppProductType;
import com.evdavo.android.core.service.exception.ServiceException;
import com.evdavo.android.core.util.Log;
import com.evdavo.android.core.util.billing.IabException;
import com.evdavo.android.core.util.billing.IabHelper;
import com.evdavo.android.core.util.billing.Inventory;
import com.evdavo.android.core.util.billing.Purchase;
import com.evdavo.android.core.util.billing.SkuDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductService {

	private IabHelper iabHelper;

	public ProductService(IabHelper iabHelper) {
		this.iabHelper = iabHelper;
	}

	public InAppProduct[] retrieveAvailableProducts() throws ServiceException {
		try {
			// One query yields both ownership and store details for every SKU known to
			// InAppProductType.
			Inventory inv = iabHelper.queryInventory(true, InAppProductType.getAllSkus());

			Set<InAppProductType> ownedManagedProducts = new HashSet<>();
			List<String> ownedSkus = inv.getAllOwnedSkus();
			for (String ownedSku : ownedSkus) {
				InAppProductType ownedInAppProductType = InAppProductType.findBySku(ownedSku);
				if (ownedInAppProductType != null) {
					ownedManagedProducts.add(ownedInAppProductType);
				}
			}

			List<InAppProduct> inAppProductList = new ArrayList<>();
			for (InAppProductType inAppProductType : InAppProductType.values()) {
				SkuDetails skuDetails = inv.getSkuDetails(inAppProductType.getSku());
				// Types for which the store returned no details are left out of the result.
				if (skuDetails != null) {
					InAppProduct inAppProduct = getProductDetails(inAppProductType, skuDetails);

					boolean hasOwnedManagedProduct = ownedManagedProducts.contains(inAppProductType);
					// An owned managed product is skipped so that it is not offered for purchase
					// again. Past this point, the owned flag can be true only for types that are
					// not managed.
					if (hasOwnedManagedProduct && inAppProduct.getInAppProductType().isManagedProduct()) {
						continue;
					}

					inAppProduct.setOwned(hasOwnedManagedProduct);
					inAppProductList.add(inAppProduct);
				}
			}

			return inAppProductList.toArray(new InAppProduct[inAppProductList.size()]);
		} catch (IabException exc) {
			throw new ServiceException(exc);
		}
	}

	public List<ConsumablePurchase> retrievePendingPurchases() throws ServiceException {
		List<ConsumablePurchase> purchaseList = new ArrayList<>();
		try {
			Inventory inv = iabHelper.queryInventory(true, null);
			List<Purchase> origPurchaseList = inv.getAllPurchases();
			for (Purchase purchase : origPurchaseList) {
				// Purchases whose SKU maps to no known type are dropped.
				InAppProductType inAppProductType = InAppProductType.findBySku(purchase.getSku());
				if (inAppProductType != null) {
					purchaseList.add(new ConsumablePurchase(purchase, inAppProductType));
				}
			}
		} catch (IabException exc) {
			throw new ServiceException(exc);
		}
		return purchaseList;
	}

	/**
	 * Records each purchase's outcome on the purchase itself. A purchased remove-ads item turns
	 * ads off and counts as consumed, and a canceled or refunded one turns ads back on. Every
	 * other purchased or canceled case counts as not consumed. Purchases in neither state, or
	 * without a type, are left untouched.
	 */
	public void consumePurchases(ConsumablePurchase... purchases) {
		for (ConsumablePurchase purchase : purchases) {
			InAppProductType inAppProductType = purchase.getInAppProductType();
			if (inAppProductType != null) {
				Log.d(getClass().getSimpleName(), "Consuming: " + inAppProductType.toString());
				if (purchase.isPurchased()) {
					switch (purchase.getInAppProductType()) {
						case REMOVE_ADS:
							ManagedProductService.getInstance().setDisableAds(true);
							purchase.setSuccessfullyConsumed(true);
							break;
						default:
							purchase.setSuccessfullyConsumed(false);
							break;
					}
				} else if (purchase.isCanceledOrRefunded()) {
					switch (purchase.getInAppProductType()) {
						case REMOVE_ADS:
							ManagedProductService.getInstance().setDisableAds(false);
							break;
						default:
							// intentionally blank
					}
					purchase.setSuccessfullyConsumed(false);
				}
			}
		}
	}

	/**
	 * Only REMOVE_ADS gets a product, with a fixed title; every other type yields null.
	 */
	private InAppProduct getProductDetails(InAppProductType inAppProductType, SkuDetails skuDetails) {
		InAppProduct inAppProduct = null;
		switch (inAppProductType) {
			case REMOVE_ADS:
				inAppProduct = new InAppProduct(skuDetails);
				inAppProduct.setInAppProductType(InAppProductType.REMOVE_ADS);
				inAppProduct.setTitle("Remove Banner Ads");
				break;
			default:
				// incomplete product
		}
		return inAppProduct;
	}
}
