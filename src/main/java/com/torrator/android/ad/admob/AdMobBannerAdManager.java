package com.torrator.android.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torrator.android.ad.AdLoadListener;
import com.torrator.android.ad.DefaultBannerAdManager;

/**
 * Builds AdMob banner views; subclasses map their own ad configuration type A to an AdMob ad size
 * and ad unit id.
 */
public abstract class AdMobBannerAdManager<A> extends DefaultBannerAdManager<AdView, A> {

    @Override
    protected AdView createAdView(final Activity activity, final A ad) {
        // Size and unit id are both set here, before the view is returned, because AdMob needs
        // them before loadAd is called.
        final AdView adView = new AdView(activity);
        adView.setAdSize(getAdSize(ad));
        adView.setAdUnitId(convertAdUnit(ad));
        return adView;
    }

    /**
     * Gets the ad size from the configuration
     *
     * @param ad The ad configuration to get the ad size
     * @return The ad size for the specified configuration
     */
    protected abstract AdSize getAdSize(final A ad);

    /**
     * Converts the ad unit into an AdMob unit
     *
     * @param ad The ad configuration
     * @return The ad unit in AdMob form
     */
    protected abstract String convertAdUnit(final A ad);

    @Override
    protected int getExpectedHeightInPixels(final AdView adView, final Context context) {
        // Height comes from the configured AdSize, so it is known before any ad has loaded.
        return adView.getAdSize().getHeightInPixels(context);
    }

    @Override
    protected void loadAd(final ViewGroup container, final AdView adView,
                          final AdLoadListener adLoadListener) {
        final AdRequest.Builder requestBuilder = new AdRequest.Builder();

        // The listener is attached before loadAd so the load result cannot be missed, and it
        // replaces any listener set by an earlier load on this view.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(getClass().getSimpleName(), "AdMob Banner Loaded.");
                adLoadListener.onAdLoaded(AdMobBannerAdManager.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is dropped; the load listener only learns that loading failed.
                Log.d(getClass().getSimpleName(), "AdMob Banner Failed.");
                adLoadListener.onAdFailedToLoad(AdMobBannerAdManager.this);
            }
        });

        adView.loadAd(requestBuilder.build());
    }

    @Override
    protected void destroyAd(final AdView adView) {
        adView.destroy();
    }
}
