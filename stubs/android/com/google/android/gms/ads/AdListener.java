// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (play-services-ads), which is
// not available here. Only the members the app calls.
package com.google.android.gms.ads;

/**
 * Receives the outcome of AdView.loadAd on the main thread.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
