/*
 * Checks the launch flow twice in one process: the first splash leads to the welcome screen and on
 * to now-playing with the four programs on air, and a second splash goes straight to now-playing.
 * That shows the first launch was recorded between the two.
 */
package com.evdavo.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.evdavo.android.core.app.activity.NowPlayingActivity;
import com.evdavo.android.core.app.activity.SplashActivity;
import com.evdavo.android.core.app.activity.WelcomeActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, through the manifest's application and the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  @Test
  public void firstLaunchPassesWelcomeAndLaterLaunchesGoStraightToNowPlaying() {
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // The test treats the splash's finishing as the sign that it has asked for its next screen.
    TestSupport.idleUntil("the splash to move on", splash::isFinishing);
    Activity welcome = TestSupport.startNext(splash);
    assertTrue(welcome instanceof WelcomeActivity);

    Activity landed = TestSupport.startNext(welcome);
    assertTrue(landed instanceof NowPlayingActivity);
    GridView grid = landed.findViewById(R.id.nowPlayingGrid);
    TestSupport.idleUntil("the programs on air", () -> grid.getAdapter() != null);
    assertEquals(Arrays.asList("Morning Commute", "Garden Talk", "Night Owl Sports", "Tech Tonight"),
        TestSupport.rowTexts(grid, R.id.programName));

    // Same process and storage, so the first launch's record makes this splash skip the welcome
    // screen; the intent it started is checked without launching it.
    Activity secondSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    TestSupport.idleUntil("the splash to move on", secondSplash::isFinishing);
    assertEquals(NowPlayingActivity.class.getName(),
        shadowOf(secondSplash).getNextStartedActivity().getComponent().getClassName());
  }
}
