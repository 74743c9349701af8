/*
 * Keeps weak references to AsyncTasks so an owner can cancel all of them in cleanUp without
 * keeping them in memory. Both methods are synchronized on the canceler, so adding and cleaning up
 * from different threads never interleave on the list.
 */
package com.alretia.android.commons.weak;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Remembers tasks without keeping them alive, so they can all be cancelled when their owner goes
 * away.
 */
public class WeakTaskCanceler
{
	private final List<WeakReference<AsyncTask<?, ?, ?>>> tasks = new ArrayList<WeakReference<AsyncTask<?, ?, ?>>>();

	/**
	 * Adds a task to cancel on cleanUp
	 *
	 * @param task the task
	 */
	public synchronized void add(AsyncTask<?, ?, ?> task)
	{
		// drop the tasks already collected so the list does not grow forever
		for (Iterator<WeakReference<AsyncTask<?, ?, ?>>> iterator = tasks.iterator(); iterator.hasNext(); )
		{
			// Each add makes one pass over the list, pruning entries whose task has been garbage
			// collected.
			if (iterator.next().get() == null)
			{
				iterator.remove();
			}
		}

		tasks.add(new WeakReference<AsyncTask<?, ?, ?>>(task));
	}

	/**
	 * Cancels, interrupting them, the added tasks that are still alive and not finished, then
	 * forgets them all
	 */
	public synchronized void cleanUp()
	{
		for (WeakReference<AsyncTask<?, ?, ?>> reference : tasks)
		{
			final AsyncTask<?, ?, ?> task = reference.get();
			// A collected task needs nothing, and a finished one is skipped because cancelling it
			// would change nothing.
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			{
				// Passing true interrupts the worker thread if the task is running; a cancelled
				// task then gets onCancelled instead of onPostExecute.
				task.cancel(true);
			}
		}

		tasks.clear();
	}
}
