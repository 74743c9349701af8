/*
 * Tries several BannerAdManagers one after another for the same placement until one loads an ad.
 * loadAd builds a listener that, on failure, finds the reporting manager's position and starts the
 * next manager with itself as listener; on success, or once the list is exhausted, it sets the
 * container's visibility. enable and destroyAllAdsAndDisable are forwarded to every manager.
 */
package com.torrator.android.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WaterfallBannerAdManager<A> extends BannerAdManager<A> {

  private final List<BannerAdManager<A>> bannerAdManagers;

  public WaterfallBannerAdManager(final List<BannerAdManager<A>> bannerAdManagers) {
    // The list is stored as given, so later changes to it alter the waterfall order.
    this.bannerAdManagers = bannerAdManagers;
  }

  @Override
  public void enable() {
    for (final BannerAdManager<A> adManager : bannerAdManagers) {
      adManager.enable();
    }
  }

  @Override
  public void loadAd(final A adUnit, final Activity activity, final ViewGroup adPlacementViewGroup,
                     final ViewGroup.LayoutParams params, final boolean forceNewAd,
                     final AdLoadListener adLoadListener) {
    // create listener for the waterfall
    final AdLoadListener waterfallAdListener = new AdLoadListener() {
      @Override
      public void onAdLoaded(final BannerAdManager adManager) {
        Log.v(getClass().getSimpleName(), "Ad Loaded. Waterfall Complete.");
        //  notify the client that we have successfully loaded an ad
        if (adLoadListener != null) {
          // The client hears of success first, and the container is made visible afterwards even
          // if the client hid it.
          adLoadListener.onAdLoaded(adManager);
        }

        // make the ad group visible
        adPlacementViewGroup.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdFailedToLoad(final BannerAdManager adManager) {
        // first notify the client that we have failed
        if (adLoadListener != null) {
          // The client gets a failure callback for every manager that fails, not just once at the
          // end of the waterfall.
          adLoadListener.onAdFailedToLoad(adManager);
        }

        // get the next ad manager
        final BannerAdManager<A> nextAdManager = getNext(adManager);

        // continue the waterfall if we have one
        if (nextAdManager != null) {
          // Passing this keeps the same listener on the chain, so the next manager's outcome is
          // handled here too. Example: with managers M1 and M2, M1 fails and M2 is started; if M2
          // also fails, getNext returns null and the container is hidden.
          nextAdManager.loadAd(
                  adUnit,
                  activity,
                  adPlacementViewGroup,
                  params,
                  forceNewAd,
                  this
          );
        }

        // all of the ad managers in the waterfall have failed to load the ad so we need
        // to make the ad view gone
        else {
          adPlacementViewGroup.setVisibility(View.GONE);
        }
      }
    };

    // try with first ad manager
    final BannerAdManager<A> firstAdManager = getFirst();

    // With an empty list nothing is loaded and no listener is ever called.
    if (firstAdManager != null) {
      // attempt to load using the first ad manager
      firstAdManager.loadAd(
              adUnit,
              activity,
              adPlacementViewGroup,
              params,
              forceNewAd,
              waterfallAdListener
      );
    }
  }

  @Override
  public void destroyAllAdsAndDisable() {
    for (final BannerAdManager<A> adManager : bannerAdManagers) {
      adManager.destroyAllAdsAndDisable();
    }
  }


  private BannerAdManager<A> getFirst() {
    if (! bannerAdManagers.isEmpty()) {
      return bannerAdManagers.get(0);
    } else {
      return null;
    }
  }

  private BannerAdManager<A> getNext(final BannerAdManager adManager) {
    // indexOf matches by equals and returns the first hit, or -1 for a manager not in the list,
    // which also yields null and ends the waterfall.
    int adManagerIndex = bannerAdManagers.indexOf(adManager);

    if (adManagerIndex >= 0) {
      // go to the next ad manager
      adManagerIndex += 1;

      // make sure we have another manager to use
      if (adManagerIndex < bannerAdManagers.size()) {
        return bannerAdManagers.get(adManagerIndex);
      }
      // the current ad manager is last in the list, therefore we must return null, to stop
      // the waterfall
      else {
        return null;
      }
    } else {
      return null;
    }
  }
}
