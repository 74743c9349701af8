/*
 * Forwards at once to NowPlayingActivity and finishes itself.
 */
package com.evdavo.android.core.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * First-launch screen that SplashActivity opens once. It goes straight on to the now-playing
 * screen.
 */
public class WelcomeActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NowPlayingActivity.class));
        // Without finish(), Back from the now-playing screen would return to this empty screen.
        finish();
    }
}
