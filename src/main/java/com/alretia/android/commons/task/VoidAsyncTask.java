package com.alretia.android.commons.task;

import android.os.AsyncTask;

/**
 * Allows the use of AsyncTask without requiring the use of Params, Progress and Result.
 */
public abstract class VoidAsyncTask extends AsyncTask<Void, Void, Void>
{
	@Override
	protected final Void doInBackground(Void... values)
	{
		doInBackground();
		// Result type is Void, so null is the only possible value.
		return null;
	}

	@Override
	protected final void onProgressUpdate(Void... values)
	{
		onProgressUpdate();
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		onPostExecute();
	}

	protected abstract void doInBackground();

	protected void onProgressUpdate()
	{
	}

	protected void onPostExecute()
	{
	}

	public final void execute()
	{
		// Passes a single null argument, which the override above ignores.
		super.execute((Void) null);
	}
}
