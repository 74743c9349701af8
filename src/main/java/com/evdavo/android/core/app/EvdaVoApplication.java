/*
 * Gives the base application its ad set-up: no network set-up step, and a supplier whose managers
 * show every ad unit type as a standard banner loading one fixed unit.
 */
package com.evdavo.android.core.app;

import com.google.android.gms.ads.AdSize;
import com.torrator.android.ad.BannerAdManagerSupplier;
import com.torrator.android.ad.admob.AdMobBannerAdManager;
import com.evdavo.android.core.AdUnitType;

/**
 * The application that the manifest names: every banner of the app is an AdMob banner.
 */
public class EvdaVoApplication extends EvdaVo {
  
  /**
   * The AdMob unit that the DEFAULT banners load.
   */
  private static final String DEFAULT_AD_UNIT_ID = "default-banner";
  
  @Override
  protected void initializeAdNetwork() {
    // AdMob banners need no set-up before their first load.
  }
  
  /**
   * Each call of createNew gives a new manager, so every screen owns its banners.
   */
  @Override
  protected BannerAdManagerSupplier<AdUnitType> createBannerAdManagerSupplier() {
    // The lambda ignores its context and the ad type, so every AdUnitType gets the same BANNER
    // size and the same unit id.
    return context -> new AdMobBannerAdManager<AdUnitType>() {
      @Override
      protected AdSize getAdSize(AdUnitType ad) {
        return AdSize.BANNER;
      }
      
      @Override
      protected String convertAdUnit(AdUnitType ad) {
        return DEFAULT_AD_UNIT_ID;
      }
    };
  }
  
}
