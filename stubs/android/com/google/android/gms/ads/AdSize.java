// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (play-services-ads), which is not
// available here. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The size of a banner, in density-independent pixels.
 */
public final class AdSize {

    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return the banner height converted to pixels for the context's screen density
     */
    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        // Gives "320x50" for BANNER; the library's AdSize gives its format string, "320x50_mb".
        return width + "x" + height;
    }
}
