/*
 * Places one ad view per container, reusing it while the same ad unit is requested and destroying
 * it when a different unit or a forced reload replaces it. The synchronized loadAd checks the
 * enabled flag, asks continueLoadingNewAd whether to replace, then sizes the container, inserts a
 * fresh view from createAdView and hands it to the subclass's loadAd. Two maps link container to
 * view and view to unit, and destroyAllAdsAndDisable empties both. enable must run first, since
 * the flag starts false.
 */
package com.torrator.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The default and recommended implementation of the BannerAdManager. This class will attempt to
 * reuse the same ad instance wherever possible and destruct old when possible.
 *
 * @param <T> The type of the underlying ad view
 * @param <A> The type of the ad unit
 */
public abstract class DefaultBannerAdManager<T extends View, A> extends BannerAdManager<A> {

  /**
   * The collection of active ad placements
   */
  private final Map<ViewGroup, T> adPlacementMap = new HashMap<>();
  /**
   * Records which ad unit each live ad view was created for, so a repeated request for the same
   * unit can be recognised.
   */
  private final Map<T, A> adUnitMap = new HashMap<>();

  /**
   * Starts false, so every load is silently ignored until enable is called;
   * destroyAllAdsAndDisable sets it back to false.
   */
  private boolean enabled = false;

  @Override
  public void enable() {
    enabled = true;
  }

  @Override
  public void loadAd(final A adUnit, final Activity activity, final ViewGroup adPlacementViewGroup,
                     final ViewGroup.LayoutParams params, final boolean forceNewAd) {
    // Supplies a default listener that shows the container on success and hides it on failure;
    // callers passing their own listener to the six-argument form get no such visibility handling.
    loadAd(adUnit, activity, adPlacementViewGroup, params, forceNewAd, new AdLoadListener() {
      @Override
      public void onAdLoaded(final BannerAdManager adManager) {
        adPlacementViewGroup.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdFailedToLoad(final BannerAdManager adManager) {
        adPlacementViewGroup.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public synchronized void loadAd(final A adUnit, final Activity activity,
                                  final ViewGroup adPlacementViewGroup,
                                  final ViewGroup.LayoutParams params,
                                  final boolean forceNewAd,
                                  final AdLoadListener adLoadListener) {
    // continue only if enabled
    if (enabled) {
      if (adPlacementViewGroup != null) {
        // Returns false when the same unit is already shown and no reload is forced, leaving the
        // existing ad untouched and the listener uncalled.
        if (continueLoadingNewAd(adUnit, adPlacementViewGroup, forceNewAd)) {
          // create the ad view
          final T adView = createAdView(activity, adUnit);

          // The height is read before the view is attached, and the container is resized to it
          // ahead of loading, so the space is reserved while the ad loads.
          final int bannerHeight = getExpectedHeightInPixels(adView, activity);

          // setup the container that will hold onto the banner
          setViewGroupHeight(adPlacementViewGroup, bannerHeight);
          adPlacementViewGroup.removeAllViews();
          if (params == null) {
            adPlacementViewGroup.addView(adView);
          } else {
            adPlacementViewGroup.addView(adView, params);
          }

          // The subclass performs the actual request here and reports through the listener; the
          // two maps are filled only after this call returns.
          loadAd(adPlacementViewGroup, adView, adLoadListener);

          // remember the view so it can be switched out as necessary
          adPlacementMap.put(adPlacementViewGroup, adView);
          // Both maps must be updated together, since continueLoadingNewAd finds the view in the
          // first and its unit in the second.
          adUnitMap.put(adView, adUnit);
        }

      } else {
        // A null container, for example from a view id that was not found, is only logged and no
        // listener is called.
        Log.w(getClass().getSimpleName(), "Cannot place ad. ViewGroup is null.");
      }
    }
  }

  /**
   * Destroy all ads and disable this ad manager
   */
  @Override
  public void destroyAllAdsAndDisable() {
    // we are disabling this ad manager
    enabled = false;

    // Every tracked container is collapsed to zero height and hidden and its ad destroyed before
    // both maps are cleared; afterwards loads need enable again and always create fresh views.
    for (final Map.Entry<ViewGroup, T> entry : adPlacementMap.entrySet()) {
      // reclaim the space for the entire banner space being used
      setViewGroupHeight(entry.getKey(), 0);

      final View adView = entry.getValue();

      if (adView != null) {
        entry.getKey().setVisibility(View.GONE);
        adView.setVisibility(View.GONE);

        destroyAd(entry.getValue());
      }
    }

    adPlacementMap.clear();
    adUnitMap.clear();
  }

  /**
   * Requires the container to already have layout params; the height is in pixels, and 0 collapses
   * the container.
   */
  private void setViewGroupHeight(final ViewGroup viewGroup, final int height) {
    final ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
    lp.height = height;
    viewGroup.setLayoutParams(lp);
  }

  private boolean continueLoadingNewAd(final A newAdUnit,
                                       final ViewGroup adPlacementViewGroup,
                                       final boolean forceNewAd) {
    // Example: a container showing unit U1 asked again for U1 without force returns false; asked
    // for U2, or for U1 with force, it destroys the old view, unlinks it and returns true.
    final T currentAd = adPlacementMap.get(adPlacementViewGroup);

    // if there is an active ad then destroy and remove from map
    if (currentAd != null) {
      // do not continue if the ad unit is the same and we are not forcing an update
      final A currentAdUnit = adUnitMap.get(currentAd);
      // A null recorded unit never matches, so such an ad is always replaced.
      if (! forceNewAd
              && currentAdUnit != null
              && currentAdUnit.equals(newAdUnit)) {
        return false;
      }

      // destroy the old ad
      destroyAd(currentAd);

      // disassociate the view with the ad placement container
      adPlacementMap.remove(adPlacementViewGroup);
      adUnitMap.remove(currentAd);
    }

    // A container with no current ad has nothing to destroy and always proceeds.
    return true;
  }

  /**
   * Callback to load the given ad into the adPlacement
   *
   * @param adPlacement the view group that contains the ad
   * @param ad          the ad to be loaded
   * @see #createAdView(Activity, A)
   * @see #getExpectedHeightInPixels(T, Context)
   */
  protected abstract void loadAd(ViewGroup adPlacement, T ad,
                                 AdLoadListener adLoadListener);

  /**
   * Callback to method that will be executed to create the actual ad view. This method is called
   * only once when equipping an ad unit to a view group placement. If the ad placement is used
   * for another ad unit then a new view is created. This view is persisted for the duration the ad
   * unit is attached to the ad placement.
   * <p>
   * The ad is cached and remembered. Any time an ad is attached to a view group placement we will
   * try to find the ad unit that already exists and reuse the ad as necessary.
   *
   * @param activity the activity that will host the view
   * @return the view instance that will contain the ad
   */
  protected abstract T createAdView(Activity activity, A adUnit);

  /**
   * Callback to get the correct expected height
   *
   * @param ad the ad view
   * @return the expected height in pixels
   */
  protected abstract int getExpectedHeightInPixels(T ad, Context context);

  /**
   * Callback to destroy and clean up the resources of the existing ad instance.
   * This is only called when attempting to equip a different ad unit to an ad placement or when
   * destroying all the ads and disabling the ad manager.
   */
  protected abstract void destroyAd(T ad);
}
