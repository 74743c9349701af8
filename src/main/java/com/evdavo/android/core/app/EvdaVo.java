package com.evdavo.android.core.app;

import android.app.Application;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.torrator.android.ad.BannerAdManagerSupplier;
import com.evdavo.android.core.AdUnitType;
import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.TSLAdManagerService;
import com.evdavo.android.core.service.ManagedProductService;

import io.fabric.sdk.android.Fabric;

/**
 * An application context that initializes all objects required by the EvdaVo library.
 */
public abstract class EvdaVo extends Application {
  
  /**
   * Configuration and ManagedProductService are initialized before the subclass hooks run, so both
   * hooks can rely on them.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    
    // Crash reporting starts before the other steps, so failures in them can be reported.
    Fabric.with(this, new Crashlytics());
    
    // Initialize the Configuration Service.
    Configuration.initializeInstance(getApplicationContext());
    
    // Initialize the Managed Produce Service.
    ManagedProductService.initializeInstance(getApplicationContext());
    
    // Initialize Application Specific Ad Network.
    initializeAdNetwork();
    
    // Create the Banner Ad Manager Supplier.
    BannerAdManagerSupplier<AdUnitType> bannerAdManagerSupplier = createBannerAdManagerSupplier();
    
    // Subclasses must return a supplier. A null supplier aborts application start with
    // NullPointerException.
    if (bannerAdManagerSupplier == null) {
      throw new NullPointerException("bannerAdManagerSupplier cannot be null.");
    }
    else {
      // The supplier is set on the shared singleton, so banner ads anywhere in the app obtain it.
      TSLAdManagerService.getInstance().setBannerAdManagerSupplier(bannerAdManagerSupplier);
    }
    
  }
  
  /**
   * Initializes the ad network for the Ad Manager Service that will be use used for the application
   */
  protected abstract void initializeAdNetwork();
  
  /**
   * Creates the ad network specific BannerAdManagerSupplier.
   * @return The ad network specific BannerAdManagerSupplier.
   */
  @Nullable
  protected abstract BannerAdManagerSupplier<AdUnitType> createBannerAdManagerSupplier();
  
}
