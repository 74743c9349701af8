// Stand-in for io.fabric.sdk.android.Fabric, which is not available here. It starts nothing: it logs
// the kits it receives. Only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    /**
     * Returns nothing; the library's Fabric.with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i(TAG, "with: " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}
