package com.evdavo.android.core.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.alretia.android.commons.task.TaskCallBackListener;
import com.evdavo.android.core.app.Preferences;
import com.evdavo.android.core.task.billing.ConsumePendingPurchasesTask;

/**
 * Launch screen with no layout. It routes onward only after pending purchases are consumed, so the
 * purchase state is settled before the next screen reads it.
 */
public class SplashActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Runs on the thread pool so the UI thread is not blocked. Both callbacks navigate, so a
        // cancelled task still leaves the splash.
        ConsumePendingPurchasesTask task = new ConsumePendingPurchasesTask(getApplicationContext());
        task.addTaskCallBackListener(new TaskCallBackListener<Boolean>()
        {
            @Override
            public void onPostExecute(Boolean aBoolean)
            {
                gotoNextActivity();
            }

            @Override
            public void onCancelled(Boolean aBoolean)
            {
                // finish this activity and go to the next activity
                gotoNextActivity();
            }
        });

        // consume the pending purchases in the background
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void gotoNextActivity()
    {
        // Each start runs a task, so only the first callback that finds this activity open moves on.
        if( isFinishing() || isDestroyed() )
        {
            return;
        }

        // check to see if this was a first launch and if so then show the welcome activity instead of the now playing activity
        Preferences prefs = new Preferences(getApplicationContext());
        // The flag is cleared before the welcome screen starts, so it appears only on the first
        // launch.
        if( prefs.isFirstLaunch() )
        {
            // no longer a first launch
            prefs.setFirstLaunch(false);

            Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
            SplashActivity.this.startActivity(intent);

            // finish this activity
            finish();
        }
        else
        {
            Intent intent = new Intent(SplashActivity.this, NowPlayingActivity.class);
            SplashActivity.this.startActivity(intent);

            // finish this activity
            finish();
        }
    }
}
