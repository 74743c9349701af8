/*
 * Callback pair a banner manager uses to report that an ad load succeeded or failed, receiving the
 * reporting manager.
 */
package com.torrator.android.ad;

public interface AdLoadListener {

  void onAdLoaded(BannerAdManager adManager);

  void onAdFailedToLoad(BannerAdManager adManager);
}
