/*
 * Decides when to ask the user to rate the app and shows that prompt. Its state lives in
 * Preferences: whether prompting is still enabled, and the date after which the prompt may appear
 * again.
 */
package com.evdavo.android.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evdavo.android.core.R;
import com.evdavo.android.core.app.Preferences;

import java.util.Calendar;
import java.util.Date;

public class LaunchPopupUtil {

  public static boolean shouldShowRateDialog(final Preferences preferences) {
    boolean showRateDialog = false;
    if (preferences.isRateAppEnabled()) {
      Calendar now = Calendar.getInstance();
      Date nowDate = now.getTime();
      // The prompt is due only when prompting is enabled and the current time is strictly after
      // the stored date.
      showRateDialog = nowDate.after(preferences.getShowRateDate());
    }
    return showRateDialog;
  }

  public static void showRateDialog(final Activity activity, final Preferences preferences) {
    if (preferences.isRateAppEnabled()) {
      String appName = StringResourceUtil.getString(preferences.getContext(), R.string.app_name);
      AlertDialog.Builder builder = AlertDialogUtil.getDefaultAlertDialogBuilder(activity);
      builder.setTitle("Rate " + appName);
      builder.setMessage("If you are enjoying " + appName + ", please take a moment to give us your feedback. Thanks for your support!");
      builder.setPositiveButton(R.string.btn_sure,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                  // turn off future prompts to rate
                  preferences.setRateAppEnabled(false);
                  Intent intent = null;
                  try {
                    // Opens the URL in R.string.apk_url. If no app handles it, the error goes to
                    // this package's Log, whose methods are empty, so the toast is the only
                    // visible trace.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringResourceUtil.getString(preferences.getContext(), R.string.apk_url)));
                    activity.startActivity(intent);
                  } catch (ActivityNotFoundException e) {
                    Log.e(getClass().getSimpleName(), e.getMessage(), e);
                    Toast.makeText(activity, R.string.error_activity_unsupported_by_device,
                            Toast.LENGTH_LONG).show();
                  }

                  dialog.dismiss();
                }
              });
      // Remind me later cancels the dialog, which runs the cancel listener below and pushes the
      // next prompt back.
      builder.setNeutralButton(R.string.btn_remind_me_later,
              (dialog, id) -> dialog.cancel());
      builder.setNegativeButton(R.string.btn_no_thanks,
              (dialog, id) -> {
                preferences.setRateAppEnabled(false);
                // Dismiss, unlike cancel, skips the cancel listener, so declining does not
                // reschedule; prompting is simply turned off.
                dialog.dismiss();
              });
      // Any cancel, including a back press or an outside tap, sets the next prompt date to now
      // plus rate_min_days days.
      builder.setOnCancelListener(
              dialog -> preferences.setShowRateDate(
                      DateUtil.addDaysToDate(Calendar.getInstance().getTime(),
                              preferences.getContext().getResources().getInteger(R.integer.rate_min_days))));

      builder.show();
    }
  }
}
