package com.evdavo.android.core.task.billing;

import android.content.Context;

import com.alretia.android.commons.task.ProgressAsyncTask;
import com.evdavo.android.core.R;
import com.evdavo.android.core.util.Log;
import com.evdavo.android.core.util.billing.IabHelper;
import com.evdavo.android.core.util.billing.IabResult;

/**
 * Helper for the BillingService
 * controls the lifecycle of the billing service
 */
public abstract class BillingTask<Params, Result> extends ProgressAsyncTask<Params, Result>
{
	/**
	 * The maximum amount of time to wait for the service to connect before
	 * giving up
	 */
	public static final long MAX_WAIT = 5000;

	/**
	 * Dedicated monitor for the setup handshake; the setup listener and doInBackground both
	 * synchronize on it.
	 */
	private final Object lock = new Object();

	private IabHelper iabHelper;

	private IabResult iabResult;

	/**
	 * Creates a new BillingTask
	 * 
	 * @param context
	 */
	public BillingTask(Context context)
	{
		// connect to the Billing Service
		iabHelper = new IabHelper(context, context.getResources().getString(R.string.license_key));
	}

	@Override
	protected final Result doInBackground(Params... params)
	{
		Result result = null;

		try
		{
			// The lock is taken before startSetup so the listener's synchronized block cannot run
			// until wait() releases it. This keeps its notifyAll from firing before anyone is
			// waiting.
			synchronized (this.lock)
			{
				// initialize the IabHelper
				this.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
				{
					@Override
					public void onIabSetupFinished(IabResult result)
					{
						// Set before notifying, so the waiting thread sees it once it wakes and
						// reacquires the lock.
						iabResult = result;
						synchronized (lock)
						{
							// alert the main thread listeners
							lock.notifyAll();
						}
					}
				});

				Log.d(getClass().getSimpleName(), "Waiting for Billing Service");
				// Returns when notified or after MAX_WAIT (5000 ms), whichever comes first.
				this.lock.wait(MAX_WAIT);

				// Still null means setup did not report within MAX_WAIT, so it is treated as a
				// failed connection.
				if (this.iabResult != null && this.iabResult.isSuccess())
				{
					Log.d(getClass().getSimpleName(), "Connected to Billing Service");

					// Do some ready work
					result = onReady(this.iabHelper, params);
				}
				else
				{
					// Notify the callback we failed to connect
					this.onFailedToConnect();
				}
			}

		}
		catch (InterruptedException e)
		{
			Log.d(this.getClass().getSimpleName(), e.getMessage(), e);
			// The task is cancelled and result stays null.
			this.cancel(false);
		}
		finally
		{
			// dispose of the IabHelper object
			if (this.iabHelper != null)
			{
				// This runs after onReady as well, so onReady must finish all use of the helper
				// before it returns. getIabHelper returns null from then on.
				this.iabHelper.dispose();
				this.iabHelper = null;
			}
		}

		Log.d(this.getClass().getSimpleName(), "Billing Task Completed");
		return result;
	}

	/**
	 * Method that is called when the BillingService is ready for use. Must
	 * return as soon as possible
	 * 
	 * @param iabHelper
	 */
	protected abstract Result onReady(IabHelper iabHelper, Params... params);

	/**
	 * Method that is called if the billing service does not become ready within
	 * MAX_WAIT milliseconds. Must return as soon as possible
	 */
	protected abstract void onFailedToConnect();

	/**
	 * Returns the IabHelper for use
	 * 
	 * @return
	 */
	protected IabHelper getIabHelper()
	{
		// Non-null only from construction until doInBackground finishes.
		return iabHelper;
	}
}
