// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics), which
// is not available here. It sends nothing: it logs each event and screen it receives. Only the
// members the app calls.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent: " + name + " " + params);
    }

    /**
     * Works from any thread; the library's setCurrentScreen ignores calls made off the main
     * thread.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "setCurrentScreen: " + screenName + " (" + activity.getClass().getName() + ")");
    }
}
