/*
 * Base type for placing banner ads of ad unit type A into a container view. The convenience
 * overloads fill in defaults step by step, first no layout params and then no listener, and all
 * end in the six-argument abstract loadAd; subclasses also supply enable and
 * destroyAllAdsAndDisable.
 */
package com.torrator.android.ad;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class BannerAdManager<A> {

  public void loadAd(final A adUnit, final Activity activity, final int adPlacementViewId,
                     final boolean forceNewAd) {
    // The findViewById result is used as the container; it is null when no view has that id, and
    // the implementation receives that null.
    loadAd(
            adUnit,
            activity,
            activity.findViewById(adPlacementViewId),
            forceNewAd
    );
  }

  public void loadAd(final A adUnit, final Activity activity, final ViewGroup adPlacementViewGroup,
                     final boolean forceNewAd) {
    loadAd(adUnit, activity, adPlacementViewGroup, null, forceNewAd);
  }

  public void loadAd(final A adUnit, final Activity activity, final ViewGroup adPlacementViewGroup,
                     final ViewGroup.LayoutParams params, final boolean forceNewAd) {
    loadAd(adUnit, activity, adPlacementViewGroup, params, forceNewAd, null);
  }


  public abstract void loadAd(A adUnit, Activity activity, ViewGroup adPlacementViewGroup,
                              ViewGroup.LayoutParams params, boolean forceNewAd,
                              AdLoadListener adLoadListener);

  public abstract void enable();

  public abstract void destroyAllAdsAndDisable();
}
