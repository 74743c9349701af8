/*
 * Fans a finished or cancelled task's result out to listeners kept in a copy-on-write list, so
 * adding or removing a listener from another thread never disturbs a notification loop already
 * running. AsyncTask invokes onPostExecute or onCancelled, and each walks the listeners in
 * insertion order. Subclasses such as ProgressAsyncTask run their own steps first and then call up
 * into these methods, so the listeners hear of the result last.
 */
package com.alretia.android.commons.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the result on to every registered TaskCallBackListener when the task completes or is
 * cancelled. Listeners may be added and removed from any thread, even while the task runs.
 */
public abstract class CallBackAsyncTask<Params, Result> extends BaseAsyncTask<Params, Result>
{
	/**
	 * The listeners to notify, in the order they were added
	 */
	private final List<TaskCallBackListener<Result>> taskCallBackListeners = new CopyOnWriteArrayList<TaskCallBackListener<Result>>();

	/**
	 * Adds a listener that is called once the task completes or is cancelled
	 *
	 * @param taskCallBackListener the listener to add
	 */
	public void addTaskCallBackListener(TaskCallBackListener<Result> taskCallBackListener)
	{
		// Duplicates are not rejected, so a listener added twice is called twice per event.
		taskCallBackListeners.add(taskCallBackListener);
	}

	/**
	 * Removes a listener so it is no longer called. Unknown listeners are ignored.
	 *
	 * @param taskCallBackListener the listener to remove
	 */
	public void removeTaskCallBackListener(TaskCallBackListener<Result> taskCallBackListener)
	{
		// Only the first equal occurrence is removed, so a listener added twice and removed once
		// is still called once per event.
		taskCallBackListeners.remove(taskCallBackListener);
	}

	/**
	 * Subclasses that override this must call super, or the listeners are not notified.
	 */
	@Override
	protected void onPostExecute(Result result)
	{
		// The loop walks a snapshot taken as it starts, so a listener removed during notification
		// is still called this time and one added during it is not.
		for (TaskCallBackListener<Result> taskCallBackListener : taskCallBackListeners)
		{
			taskCallBackListener.onPostExecute(result);
		}
	}

	/**
	 * Calls super first, so AsyncTask.onCancelled() still runs, then notifies the listeners.
	 */
	@Override
	protected void onCancelled(Result result)
	{
		super.onCancelled(result);

		for (TaskCallBackListener<Result> taskCallBackListener : taskCallBackListeners)
		{
			taskCallBackListener.onCancelled(result);
		}
	}
}
