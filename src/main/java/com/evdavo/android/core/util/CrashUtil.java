/*
 * Reports exceptions to Crashlytics. crashActivityGracefully also shows the short CRASH_MESSAGE
 * toast and finishes the activity after logging.
 */
package com.evdavo.android.core.util;

import android.app.Activity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

public class CrashUtil {

  public static final String CRASH_MESSAGE = "Oops. Something went wrong.";

  private CrashUtil() {
  }

  public static void sendLogs(Exception e) {
    Crashlytics.logException(e);
  }

  public static void crashActivityGracefully(Exception e, Activity activity) {
    sendLogs(e);
    Toast.makeText(activity, CRASH_MESSAGE, Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
