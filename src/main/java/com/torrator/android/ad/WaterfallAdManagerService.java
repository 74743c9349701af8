/*
 * Builds a waterfall: each createBannerAdManager call asks every registered supplier, in
 * registration order, for a new manager and wraps them all in a WaterfallBannerAdManager, which
 * tries them in that same order.
 */
package com.torrator.android.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class WaterfallAdManagerService<A> {

  /**
   * The collection of banner ad manager suppliers for the waterfall
   */
  private final List<BannerAdManagerSupplier<A>> bannerAdManagerSuppliers = new ArrayList<>();

  protected WaterfallAdManagerService() {
  }

  public BannerAdManager<A> createBannerAdManager(final Context context) {
    // With no suppliers registered this throws NullAdSupplierException instead of returning an
    // empty waterfall.
    if (bannerAdManagerSuppliers.isEmpty()) {
      throw new NullAdSupplierException("bannerAdManagerSuppliers is empty.");
    } else {
      // create list of banner ad managers
      final List<BannerAdManager<A>> bannerAdManagers = new ArrayList<>();
      for (final BannerAdManagerSupplier<A> bannerAdManagerSupplier : bannerAdManagerSuppliers) {
        bannerAdManagers.add(bannerAdManagerSupplier.createNew(context));
      }

      return new WaterfallBannerAdManager<>(bannerAdManagers);
    }
  }

  /**
   * Suppliers are appended, so the order of adding sets waterfall priority; duplicates are kept
   * and each produces a separate manager.
   */
  public void addBannerAdManagerSupplier(final BannerAdManagerSupplier<A> bannerAdManagerSupplier) {
    bannerAdManagerSuppliers.add(bannerAdManagerSupplier);
  }
}
