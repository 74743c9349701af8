/*
 * Logs an activity-view event through FirebaseUtil each time a subclass starts, right after the
 * platform's onStart.
 */
package com.evdavo.android.core.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.evdavo.android.core.util.FirebaseUtil;

public abstract class AnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUtil.eventActivityView(this);
    }
}
