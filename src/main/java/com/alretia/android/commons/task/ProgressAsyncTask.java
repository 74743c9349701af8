/*
 * Drives DialogProgressHandler dialogs through the AsyncTask lifecycle on top of
 * CallBackAsyncTask. onPreExecute shows each handler with defaultMessage, onProgressUpdate
 * forwards the newest TaskProgress, and onPostExecute or onCancelled closes every handler before
 * the superclass notifies the listeners. The handler list and defaultMessage are shared between
 * the thread that configures the task and the UI thread that runs the callbacks, hence the
 * copy-on-write list and the volatile field. A handler added after onPreExecute is never shown,
 * but it still receives updates and close calls, which do nothing without a dialog.
 */
package com.alretia.android.commons.task;

import com.alretia.android.commons.task.progress.DialogProgressHandler;
import com.alretia.android.commons.task.progress.TaskProgress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the task's progress through its progress handlers: they are shown with the default
 * message before the task starts, updated with each published progress and closed when the task
 * completes or is cancelled.
 */
public abstract class ProgressAsyncTask<Params, Result> extends CallBackAsyncTask<Params, Result>
{
	/**
	 * Copy-on-write so handlers can be added from any thread while the UI thread iterates them.
	 */
	private final List<DialogProgressHandler> progressHandlers = new CopyOnWriteArrayList<DialogProgressHandler>();

	/**
	 * Read when the task starts, and from the worker thread by subclasses
	 */
	private volatile String defaultMessage;

	/**
	 * Adds a handler; it must be added before the task is executed to be shown
	 *
	 * @param progressHandler the handler to drive
	 */
	public void addProgressHandler(DialogProgressHandler progressHandler)
	{
		progressHandlers.add(progressHandler);
	}

	/**
	 * @return the message shown when the task starts, null if none was set
	 */
	public String getDefaultMessage()
	{
		return defaultMessage;
	}

	/**
	 * Sets the message shown when the task starts; it may be set after the handlers are added
	 *
	 * @param defaultMessage the message
	 */
	public void setDefaultMessage(String defaultMessage)
	{
		this.defaultMessage = defaultMessage;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		for (DialogProgressHandler progressHandler : progressHandlers)
		{
			// A null defaultMessage is passed on as is; DialogProgressHandler accepts a null
			// message.
			progressHandler.show(defaultMessage);
		}
	}

	/**
	 * Only the latest of the given progress values is shown.
	 */
	@Override
	protected void onProgressUpdate(TaskProgress... values)
	{
		// An empty publishProgress() call arrives as a zero-length array and is ignored here.
		if (values != null && values.length > 0)
		{
			for (DialogProgressHandler progressHandler : progressHandlers)
			{
				// For a batch of reports 1/5, 2/5 and 3/5, each handler receives only 3/5, and the
				// earlier ones are dropped.
				progressHandler.update(values[values.length - 1]);
			}
		}
	}

	/**
	 * The handlers are closed before the callback listeners are called.
	 */
	@Override
	protected void onPostExecute(Result result)
	{
		// Closing first means each close is posted before any listener reacts to the result.
		closeProgressHandlers();
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled(Result result)
	{
		closeProgressHandlers();
		super.onCancelled(result);
	}

	/**
	 * Each close only posts the dismissal to the main looper rather than performing it here.
	 */
	private void closeProgressHandlers()
	{
		for (DialogProgressHandler progressHandler : progressHandlers)
		{
			progressHandler.close();
		}
	}
}
