/*
 * Builds and shows the app's alert dialogs with one shared style and returns the shown
 * AlertDialog. The error and connection variants resolve their strings and pass them to
 * showDialog. Its single OK button cancels the dialog, so the optional callback runs on OK as well
 * as on a back press or outside tap. showOKCancelDialog instead gives OK and Cancel separate
 * callbacks.
 */
package com.evdavo.android.core.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.evdavo.android.core.R;

public class AlertDialogUtil {

  private AlertDialogUtil() {
  }

  public static AlertDialog showDefaultConnectionErrorAndFinish(final Activity activity, final boolean finishActivity) {
    return showDialog(activity, activity.getResources().getString(R.string.error_could_not_connect_to_server),
            activity.getResources().getString(R.string.msg_ttl_connection_error),
            () -> {
              if (finishActivity) {
                activity.finish();
              }
            });
  }

  public static AlertDialog showErrorDialog(Activity activity, String message) {
    return showErrorDialog(activity, message, null);
  }

  public static AlertDialog showErrorDialog(Activity activity, String message, final Runnable onCancel) {
    return showDialog(activity, message, StringResourceUtil.getString(activity, R.string.msg_ttl_error), onCancel);
  }

  public static AlertDialog showGenericErrorDialog(Activity activity) {
    return showDialog(activity, activity.getResources().getString(R.string.error_unexpected),
            activity.getResources().getString(R.string.msg_ttl_error));
  }

  public static AlertDialog showDialog(Activity activity, String message, String title) {
    return showDialog(activity, message, title, null);
  }

  public static AlertDialog showDialog(Activity activity, String message, String title, final Runnable onCancel) {
    AlertDialog.Builder builder = getDefaultAlertDialogBuilder(activity);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    // Cancelling rather than dismissing routes the OK press through the cancel listener below, so
    // onCancel fires for OK too.
    builder.setNeutralButton(R.string.btn_ok,
            (dialog, id) -> dialog.cancel());

    builder.setOnCancelListener(dialog -> {
      if (onCancel != null) {
        onCancel.run();
      }
    });
    return builder.show();
  }

  public static AlertDialog showOKCancelDialog(Activity activity, String message, String title, final Runnable onOkFunc, final Runnable onCancelFunc) {
    AlertDialog.Builder builder = getDefaultAlertDialogBuilder(activity);

    builder.setTitle(title);
    builder.setMessage(message);
    builder.setIcon(android.R.drawable.ic_dialog_info);
    // Dismissed, not cancelled, so pressing OK runs onOkFunc alone.
    builder.setPositiveButton(R.string.btn_ok, (dialog, which) -> {
      dialog.dismiss();
      if (onOkFunc != null) {
        onOkFunc.run();
      }
    });
    // Cancel, a back press and an outside tap all reach onCancelFunc through the cancel listener.
    // A null callback is skipped.
    builder.setNegativeButton(R.string.btn_cancel,
            (dialog, id) -> dialog.cancel());

    builder.setOnCancelListener(dialog -> {
      if (onCancelFunc != null) {
        onCancelFunc.run();
      }
    });
    return builder.show();
  }

  public static AlertDialog.Builder getDefaultAlertDialogBuilder(Activity activity) {
    // Every dialog in this class and in LaunchPopupUtil starts from this builder and so shares
    // this style.
    return new AlertDialog.Builder(activity, R.style.TSLAlertDialog);
  }
}
