/*
 * Starts a program, opens the sleep timer screen from the intent the program screen sent, picks
 * thirty minutes and waits for the first tick to 29:59. It then cuts the service's remaining
 * seconds to 2 by reflection, so the end comes within the test. At zero the program screen must be
 * finishing, the handler neither playing nor loading, and the timer service not running. Last, a
 * fresh timer screen set to sixty minutes must show 60:00 while the first screen's view reads
 * 00:00.
 */
package com.evdavo.android.core.service.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.app.activity.SleepTimerActivity;
import com.evdavo.android.core.service.SleepTimerService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The sleep timer started from ProgramActivity counts down and stops playback at zero. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class SleepTimerTest {

  @Test
  public void aStartedTimerCountsDownAndAtZeroStopsPlaybackAndClosesTheProgram() throws Exception {
    TestSupport.startServer();
    AudioHost host = new AudioHost();
    Activity program = host.playFirstProgram();

    program.findViewById(R.id.sleepTimerButton).performClick();
    // getNextStartedActivity returns the intent the sleep timer button sent, and buildActivity
    // runs that intent through setup.
    ActivityController<SleepTimerActivity> timerScreen =
        Robolectric.buildActivity(SleepTimerActivity.class, shadowOf(program).getNextStartedActivity()).setup();
    TextView timeRemaining = timerScreen.get().findViewById(R.id.timeRemaining);
    timerScreen.get().findViewById(R.id.thirtyMinutesButton).performClick();
    assertEquals("30:00", timeRemaining.getText().toString());
    host.idleUntil("the countdown", () -> "29:59".equals(timeRemaining.getText().toString()));

    // Skip the rest of the half hour: leave two seconds on the running timer.
    Field secondsRemaining = SleepTimerService.class.getDeclaredField("secondsRemaining");
    secondsRemaining.setAccessible(true);
    // The field is written on the instance getInstance returns, so that instance's countdown has
    // two seconds left.
    secondsRemaining.setInt(SleepTimerService.getInstance(), 2);
    host.idleUntil("the program screen to close", program::isFinishing);
    host.idleUntil("playback to stop", () -> !host.binder.getAudioHandler().isPlaying()
        && !host.binder.getAudioHandler().isLoading());
    assertFalse(SleepTimerService.getInstance().isRunning());

    timerScreen.pause().stop().destroy();
    Activity secondTimerScreen = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
    secondTimerScreen.findViewById(R.id.sixtyMinutesButton).performClick();
    TestSupport.idleUntil("the second screen's countdown",
        () -> "60:00".equals(((TextView) secondTimerScreen.findViewById(R.id.timeRemaining)).getText().toString()));
    // timeRemaining is still the destroyed first screen's view. After the timer's end it must read
    // 00:00, not the 60:00 of the new run.
    assertEquals("00:00", timeRemaining.getText().toString());
    secondTimerScreen.findViewById(R.id.endTimerButton).performClick();
  }
}
