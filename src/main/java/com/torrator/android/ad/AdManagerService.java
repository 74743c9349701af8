/*
 * Hands out BannerAdManager instances built by a supplier, which must be set with
 * setBannerAdManagerSupplier before createBannerAdManager is called.
 */
package com.torrator.android.ad;

import android.content.Context;

public abstract class AdManagerService<A> {

  /**
   * The banner ad manager supplier
   */
  private BannerAdManagerSupplier<A> bannerAdManagerSupplier;

  protected AdManagerService() {
  }

  public BannerAdManager<A> createBannerAdManager(final Context context) {
    // Reading the field once into a local means the null check and the createNew call use the same
    // supplier even if it is replaced meanwhile.
    final BannerAdManagerSupplier<A> bannerAdManagerSupplier = this.bannerAdManagerSupplier;
    if (bannerAdManagerSupplier == null) {
      // Without a supplier this fails with the unchecked NullAdSupplierException rather than
      // returning null.
      throw new NullAdSupplierException("bannerAdManagerSupplier is null.");
    } else {
      return bannerAdManagerSupplier.createNew(context);
    }
  }

  public void setBannerAdManagerSupplier(final BannerAdManagerSupplier<A> bannerAdManagerSupplier) {
    this.bannerAdManagerSupplier = bannerAdManagerSupplier;
  }
}
