/*
 * Wraps one ProgressDialog whose whole life happens on the main looper: show, update and close
 * each post a Runnable there instead of touching the dialog, so they may be called from a worker
 * thread. The progressDialog field is the only state. Null means no dialog is up, so a second show
 * is ignored until close clears it, and update or close without a dialog do nothing. Because
 * posted Runnables run in call order, a show immediately followed by a close ends with no dialog,
 * even if neither Runnable has run yet.
 */
package com.alretia.android.commons.task.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a task's progress in a ProgressDialog. Every call is posted to the UI thread, so calls
 * take effect in the order they were made whatever thread they come from. The dialog can be
 * cancelled by the user only when a cancel listener is given.
 */
public class DialogProgressHandler
{
	private final Context context;

	/**
	 * Null when the dialog cannot be cancelled
	 */
	private final DialogInterface.OnCancelListener onCancelListener;

	/**
	 * Bound to the main looper rather than the caller's, so this object can be built on a thread
	 * that has no looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Only touched on the UI thread
	 */
	private ProgressDialog progressDialog;

	/**
	 * Creates a handler whose dialog cannot be cancelled
	 *
	 * @param context the context to show the dialog in, an activity
	 */
	public DialogProgressHandler(Context context)
	{
		this(context, null);
	}

	/**
	 * @param context the context to show the dialog in, an activity
	 * @param onCancelListener called when the user cancels the dialog
	 */
	public DialogProgressHandler(Context context, DialogInterface.OnCancelListener onCancelListener)
	{
		this.context = context;
		this.onCancelListener = onCancelListener;
	}

	/**
	 * Shows the dialog with the given message
	 *
	 * @param message the message, may be null
	 */
	public void show(final String message)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A finishing activity can no longer show a dialog.
				if (progressDialog != null || (context instanceof Activity && ((Activity) context).isFinishing()))
				{
					// Also returns when a dialog is already up, so a second show keeps the first
					// dialog and its message instead of stacking another.
					return;
				}

				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(message);
				// Back-press cancelling is enabled only when there is a listener to report it to.
				progressDialog.setCancelable(onCancelListener != null);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(onCancelListener);
				progressDialog.show();
			}
		});
	}

	/**
	 * Shows the message of the given progress; a progress without a message changes nothing
	 *
	 * @param taskProgress the progress reached
	 */
	public void update(final TaskProgress taskProgress)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The message is read when the Runnable runs, not when update was called;
				// TaskProgress fields are final, so the value is the same.
				if (progressDialog != null && taskProgress.getMessage() != null)
				{
					progressDialog.setMessage(taskProgress.getMessage());
				}
			}
		});
	}

	/**
	 * Dismisses the dialog
	 */
	public void close()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (progressDialog != null)
				{
					try
					{
						progressDialog.dismiss();
					}
					catch (IllegalArgumentException e)
					{
						// The activity's window is already gone, and the dialog with it.
					}
					// Cleared even when dismiss threw, so a later show can create a fresh dialog.
					progressDialog = null;
				}
			}
		});
	}
}
