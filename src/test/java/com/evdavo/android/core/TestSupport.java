/*
 * Runs Robolectric's paused main looper by hand: background work ends on real threads, but its
 * results reach the UI only when the looper is idled, so each wait loops through idle, check and
 * sleep. startNext and launchApp do the host's part by building the activity each intent asks for,
 * and the row helpers inflate adapter rows directly instead of laying views out.
 */
package com.evdavo.android.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdavo.android.core.app.activity.ProgramActivity;
import com.evdavo.android.core.app.activity.SplashActivity;
import com.evdavo.stub.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What the Robolectric tests share: the stub API server, running the main looper while background
 * work goes on, and doing the host's part of starting the activities the app asks for.
 */
public final class TestSupport {

  private TestSupport() {
  }

  public static void startServer() {
    ApiServer.start();
  }

  /** Runs the main looper until the condition holds; fails after 20 s. */
  public static void idleUntil(String what, BooleanSupplier condition) {
    // A wall-clock deadline, because the awaited work runs on real threads; the condition is
    // tested before the deadline, so one that turns true on the last pass still passes.
    long deadline = System.currentTimeMillis() + 20_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > deadline) {
        fail("Timed out waiting for " + what);
      }
      try {
        // The pause gives background threads time to post their results before the next idle.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /**
   * Like idleUntil, while the host's clock keeps pace with the real time that passes: ExoPlayer's
   * playback thread schedules its work by that clock.
   */
  public static void playUntil(String what, BooleanSupplier condition) {
    idleUntil(what, () -> {
      // Each poll moves the shadow clock 20 ms, matching the 20 ms real sleep, so simulated time
      // keeps roughly with real time.
      ShadowSystemClock.advanceBy(Duration.ofMillis(20));
      return condition.getAsBoolean();
    });
  }

  /** Starts the activity that the given one asked for, as the host would; null when it asked for none. */
  public static Activity startNext(Activity from) {
    Intent next = shadowOf(from).getNextStartedActivity();
    if (next == null) {
      return null;
    }
    try {
      // The class is loaded by its name, and the intent is passed on so the new activity gets its
      // extras.
      Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
      return Robolectric.buildActivity(type, next).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Launches the app from its launcher activity and follows the screens that finish on their way;
   * returns the one it lands on.
   */
  public static Activity launchApp() {
    Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
    idleUntil("the splash to move on", current::isFinishing);
    // Follows each finishing screen to the one it started, e.g. splash, welcome, then now-playing,
    // which does not finish and is returned.
    while (current.isFinishing()) {
      current = startNext(current);
    }
    return current;
  }

  /** The texts of the given text view in each row an adapter view shows. */
  public static List<String> rowTexts(AdapterView<?> list, int textViewId) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // With a null convertView each row is inflated afresh, so its text can be read without the
      // list being laid out.
      TextView text = list.getAdapter().getView(i, null, list).findViewById(textViewId);
      texts.add(text.getText().toString());
    }
    return texts;
  }

  /** Taps the given row of an adapter view, as a user does. */
  public static void clickRow(AdapterView<?> list, int position) {
    list.performItemClick(list.getAdapter().getView(position, null, list), position,
        list.getAdapter().getItemId(position));
  }

  /**
   * Taps the program at the position of the now-playing grid the activity shows, once it is filled,
   * and starts the ProgramActivity the app asks for.
   */
  public static ProgramActivity openProgram(Activity nowPlaying, int position) {
    // Both checks are needed: the grid may not exist yet, and once it does, its adapter is set
    // only when the programs arrive.
    idleUntil("the programs on air", () -> nowPlaying.findViewById(R.id.nowPlayingGrid) != null
        && ((AdapterView<?>) nowPlaying.findViewById(R.id.nowPlayingGrid)).getAdapter() != null);
    clickRow(nowPlaying.findViewById(R.id.nowPlayingGrid), position);
    // peek leaves the intent in place for startNext to take.
    idleUntil("the program screen", () -> shadowOf(nowPlaying).peekNextStartedActivity() != null);
    return (ProgramActivity) startNext(nowPlaying);
  }
}
