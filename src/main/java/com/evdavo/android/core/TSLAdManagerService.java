package com.evdavo.android.core;

import com.torrator.android.ad.AdManagerService;

/**
 * The ad management service that maintains a reference to the active BannerAdManagerSupplier so that
 * banner ads across the app can obtain the appropriate Activity specific BannerAdManager.
 */
public class TSLAdManagerService extends AdManagerService<AdUnitType> {
  
  private static TSLAdManagerService instance = null;
  
  private TSLAdManagerService() { }
  
  /**
   * The instance is created on first call. The method is synchronized, so concurrent first calls
   * share one instance.
   */
  public static synchronized TSLAdManagerService getInstance() {
    if (instance == null) {
      instance = new TSLAdManagerService();
    }
    return instance;
  }
  
}
