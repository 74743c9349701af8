/*
 * Logs named events to Firebase Analytics. Program-related events share a bundle from buildBundle
 * holding the program's ID and name, and eventListenLine adds the phone number to it. The
 * sleep-timer event carries only the minute count, and eventActivityView reports the current
 * screen instead of logging an event.
 */
package com.evdavo.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdavo.android.core.model.Program;

public class FirebaseUtil {

  /**
   * These are the event names sent to logEvent; the constants that follow are the parameter keys
   * inside the bundles.
   */
  private static final String EVENT_LISTEN_LINE = "listen_line";
  private static final String EVENT_PLAY_SHOW = "play_show";
  private static final String EVENT_SHARE_PROGRAM = "share_program";
  private static final String EVENT_START_SLEEP_TIMER = "start_sleep_timer";

  private static final String PHONE_NUMBER = "phone_number";
  private static final String SLEEP_TIMER_MINUTES = "minutes";

  private static final String PROGRAM_PROGRAM_ID = "program_id";
  private static final String PROGRAM_PROGRAM_NAME = "program_name";

  public static void eventListenLine(Context context, Program program, String phoneNumber) {
    Bundle bundle = buildBundle(program);
    bundle.putString(PHONE_NUMBER, phoneNumber);
    FirebaseAnalytics.getInstance(context).logEvent(EVENT_LISTEN_LINE, bundle);
  }

  public static void eventSleepTimer(Context context, int minutes) {
    Bundle bundle = new Bundle();
    bundle.putInt(SLEEP_TIMER_MINUTES, minutes);
    FirebaseAnalytics.getInstance(context).logEvent(EVENT_START_SLEEP_TIMER, bundle);
  }

  public static void eventPlayShow(Context context, Program program) {
    FirebaseAnalytics.getInstance(context).logEvent(EVENT_PLAY_SHOW, buildBundle(program));
  }

  public static void eventShareProgram(Context context, Program program) {
    FirebaseAnalytics.getInstance(context).logEvent(EVENT_SHARE_PROGRAM, buildBundle(program));
  }

  public static void eventActivityView(Activity activity) {
    // The screen is named by the activity's simple class name, with no screen class override.
    FirebaseAnalytics.getInstance(activity.getApplicationContext())
            .setCurrentScreen(activity, activity.getClass().getSimpleName(), null);
  }

  private static Bundle buildBundle(Program program) {
    // program must be non-null, since its ID and name are read directly.
    Bundle bundle = new Bundle();
    bundle.putInt(PROGRAM_PROGRAM_ID, program.getProgramID());
    bundle.putString(PROGRAM_PROGRAM_NAME, program.getName());
    return bundle;
  }

}
