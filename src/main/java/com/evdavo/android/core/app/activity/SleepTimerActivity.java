/*
 * Lets the user start a 30, 60, 90 or 120 minute sleep timer or end the running one, and shows the
 * time left as minutes and seconds. It registers with the shared SleepTimerService in onCreate,
 * draws the current remaining time at once, and redraws on each onUpdate tick. Stopping the timer
 * resets the display to 00:00. The listener is removed in onDestroy before super.onDestroy runs.
 */
package com.evdavo.android.core.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.service.SleepTimerListener;
import com.evdavo.android.core.service.SleepTimerService;
import com.evdavo.android.core.util.FirebaseUtil;

/**
 * Allows the user to configure the sleep timer for the application.
 */
public class SleepTimerActivity extends ExitAwareActivity implements SleepTimerListener
{


    private TextView timeRemaining;
    private View endTimerButton;
    private View thirtyMinutesButton;
    private View sixtyMinutesButton;
    private View ninetyMinutesButton;
    private View oneTwentyMinutesButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_sleeptimer);

        this.timeRemaining = findViewById(R.id.timeRemaining);
        this.endTimerButton = findViewById(R.id.endTimerButton);
        this.thirtyMinutesButton = findViewById(R.id.thirtyMinutesButton);
        this.sixtyMinutesButton = findViewById(R.id.sixtyMinutesButton);
        this.ninetyMinutesButton = findViewById(R.id.ninetyMinutesButton);
        this.oneTwentyMinutesButton = findViewById(R.id.oneTwentyMinutesButton);

        this.thirtyMinutesButton.setOnClickListener(new ScheduleSleepTimerButton(30));
        this.sixtyMinutesButton.setOnClickListener(new ScheduleSleepTimerButton(60));
        this.ninetyMinutesButton.setOnClickListener(new ScheduleSleepTimerButton(90));
        this.oneTwentyMinutesButton.setOnClickListener(new ScheduleSleepTimerButton(120));
        this.endTimerButton.setOnClickListener(view -> SleepTimerService.getInstance().endTimer());

        SleepTimerService.getInstance().addSleepTimerListener(SleepTimerActivity.this);
        // Draws the current state right away instead of waiting for the first tick, so opening
        // this screen on a running timer shows its time at once.
        onUpdate(SleepTimerService.getInstance().getSecondsRemaining());
    }

    @Override
    protected void onDestroy()
    {
        SleepTimerService.getInstance().removeSleepTimerListener(this);

        super.onDestroy();
    }

    /**
     * Called by the sleep timer service to update the Activity as the
     * sleep timer ticks
     *
     * @param secondsRemaining the number of seconds remaining for this sleep timer
     */
    @Override
    public void onUpdate(int secondsRemaining)
    {
        // For example, 3725 seconds gives 62 minutes and 5 seconds, shown as 62:05; minutes are
        // not limited to 59, so a full two-hour timer reads 120:00.
        final int minutes = secondsRemaining / 60;
        final int seconds = secondsRemaining % 60;

        // Posted to the UI thread so the service can call this from any thread.
        runOnUiThread(() -> {
            final String timeRemainingStr = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            SleepTimerActivity.this.timeRemaining.setText(timeRemainingStr);
        });
    }

    @Override
    public void onTimerStopped()
    {
        // A stopped timer shows 00:00, the same as zero seconds remaining.
        onUpdate(0);
    }

    @Override
    public void onTimeExpired()
    {
        //no operation
    }

    @Override
    public void onTimerPaused()
    {
        //no operation
    }

    @Override
    public void onTimerResumed()
    {
        //no operation
    }

    /**
     * OnClickListener that starts the sleep timer for a fixed number of minutes
     */
    private class ScheduleSleepTimerButton implements View.OnClickListener
    {
        /**
         * Passed to both the analytics event and startTimer on each click; the event is logged
         * before the timer starts.
         */
        private final int minutes;

        public ScheduleSleepTimerButton(final int minutes)
        {
            this.minutes = minutes;
        }

        @Override
        public void onClick(View view)
        {
            FirebaseUtil.eventSleepTimer(getApplicationContext(), minutes);
            SleepTimerService.getInstance().startTimer(minutes);
        }
    }
}
