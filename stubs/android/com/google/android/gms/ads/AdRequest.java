// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (play-services-ads), which is
// not available here. Only the members the app calls.
package com.google.android.gms.ads;

/**
 * A request for an ad; the stand-in request carries no targeting.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
