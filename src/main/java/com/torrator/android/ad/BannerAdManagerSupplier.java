/*
 * Factory abstraction whose createNew builds a BannerAdManager for the given context, used by the
 * ad manager services.
 */
package com.torrator.android.ad;

import android.content.Context;

/**
 * The interface that must be implemented to support creations of new BannerAdManager
 * instances.
 *
 * @param <A> The type of the ad unit
 * @see BannerAdManager
 */
public interface BannerAdManagerSupplier<A> {

  BannerAdManager<A> createNew(Context context);
}
