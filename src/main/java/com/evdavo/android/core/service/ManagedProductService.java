/*
 * Keeps the purchase-based no-ads flag, reading it from the application repository on every call
 * instead of holding it in memory. initializeInstance must run before getInstance, which otherwise
 * throws IllegalStateException. Later initializeInstance calls return the first instance and
 * ignore their context.
 */
package com.evdavo.android.core.service;

import android.content.Context;

import com.evdavo.android.core.model.data.ManagedProductsData;
import com.evdavo.android.core.service.repository.ApplicationRepository;

public class ManagedProductService {

	private static ManagedProductService instance;

	private ApplicationRepository applicationRepository;

	private ManagedProductService(Context context) {
		applicationRepository = new ApplicationRepository(context);
	}

	public boolean isDisableAds() {
		return getManagedProducts().isNoAds();
	}

	public void setDisableAds(boolean disableAds) {
		ManagedProductsData managedProductsData = getManagedProducts();
		if (managedProductsData.isNoAds() != disableAds) {
			managedProductsData.setNoAds(disableAds);
			applicationRepository.saveManagedProducts(managedProductsData);
		}
	}

	private ManagedProductsData getManagedProducts() {
		ManagedProductsData managedProductsData = applicationRepository.getManagedProductsData();
		// When nothing is stored, a new unsaved record with ads enabled is returned, so
		// setDisableAds(false) sees no change and writes nothing.
		if (managedProductsData == null) {
			managedProductsData = new ManagedProductsData();
			managedProductsData.setNoAds(false);
		}
		return managedProductsData;
	}

	public static synchronized ManagedProductService getInstance() {
		if (instance == null) {
			throw new IllegalStateException(ManagedProductService.class.getSimpleName() + " has not yet been initialized");
		} else {
			return instance;
		}
	}

	public static synchronized ManagedProductService initializeInstance(Context context) {
		if (instance == null) {
			instance = new ManagedProductService(context);
		}
		return instance;
	}
}
