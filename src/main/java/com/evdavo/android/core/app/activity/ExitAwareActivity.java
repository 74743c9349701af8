package com.evdavo.android.core.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdavo.android.core.app.BroadcastUtil;
import com.evdavo.android.core.util.Log;

/**
 * Finishes itself when the app-wide exit broadcast arrives, so one broadcast closes every open
 * activity of this kind.
 */
public abstract class ExitAwareActivity extends AnalyticsActivity {

    /** whether to finish on exit */
    private boolean finishOnExit;

    /** the local exit receiver */
    private final BroadcastReceiver receiver = new ExitReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register a receiver for shutting down all onscreen activities
        BroadcastUtil.registerReceiver(
                this,
                BroadcastUtil.getExitIntentAction(getApplicationContext()),
                receiver);

        setFinishOnExit(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made in onCreate.
        BroadcastUtil.unregisterReceiver(this, receiver);
        super.onDestroy();
    }

    /**
     * By default, finishOnExit is true.
     *
     * @return finishOnExit
     */
    public final boolean isFinishOnExit() {
        return finishOnExit;
    }

    /**
     * By default, finishOnExit is true.
     *
     * @param finishOnExit
     */
    public final void setFinishOnExit(boolean finishOnExit) {
        this.finishOnExit = finishOnExit;
    }

    /**
     * Called when the exit broadcast receiver receives an onExit Intent. The activity calls
     * {@link #finish()}. This method can be overwritten to provide custom exit behaviour.
     */
    public void onExitReceived() {
        Log.d(getClass().getSimpleName(), "Exit received. Finishing activity.");
        // Subclasses that override this without calling super stay open when the exit broadcast
        // arrives.
        finish();
    }

    /**
     * This is a local exit receiver. Once it receives the exit intent, it calls onExitReceived()
     * to handle the exit.
     */
    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to onExitReceived so subclasses can change exit behaviour by overriding
            // that method, or keep the activity open with setFinishOnExit(false).
            if (isFinishOnExit()) {
                onExitReceived();
            }
        }
    }
}
