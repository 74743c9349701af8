// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (play-services-ads), which is not
// available here. A plain empty box that reports every load as loaded; it shows no ad and makes no
// network request. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * A plain View that holds no children; the library's AdView is a ViewGroup.
 */
public class AdView extends View {

    private static final String TAG = "AdView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports the load to the listener set at the time of the report, posted on the main looper.
     * Nothing is reported once the view is destroyed.
     */
    public void loadAd(AdRequest adRequest) {
        // Nothing checks that an ad size and unit ID were set; the library's AdView throws
        // IllegalStateException when either is missing.
        Log.d(TAG, "loadAd: unit " + adUnitId + ", size " + adSize);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "destroy: unit " + adUnitId);
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
