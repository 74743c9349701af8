// Stand-in for Fabric's com.crashlytics.android.Crashlytics kit, which is not available here. It
// reports nothing: it logs each exception it receives. Only the members the app calls.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
