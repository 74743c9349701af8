package com.evdavo.android.core.task.ws;

import com.alretia.android.commons.task.ProgressAsyncTask;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.util.Log;

/**
 * Helper class for managing a WebService Task
 */
public abstract class WebServiceTask<Params, Result> extends ProgressAsyncTask<Params, Result>
{

	/**
	 * The webservice exception that was thrown in the worker thread. NULL if no
	 * error occurred
	 */
	private WebServiceException exception;

	/**
	 * Final so every subclass gets the same catch-and-store handling.
	 */
	@Override
	protected final Result doInBackground(Params... params)
	{
		Result results = null;
		try
		{
			// Only the first argument is used; with none, callWebservice receives null.
			if (params == null || params.length == 0)
			{
				results = this.callWebservice(null);
			}
			else
			{
				results = this.callWebservice(params[0]);
			}
		}
		catch (WebServiceException e)
		{
			Log.w(this.getClass().getSimpleName(), e);
			// Kept for onPostExecute, which runs on the main thread. Any other exception type
			// escapes uncaught.
			this.exception = e;
		}

		return results;
	}

	/**
	 * Method that will perform the webservice call
	 * 
	 * @param params
	 * @return
	 * @throws WebServiceException
	 */
	protected abstract Result callWebservice(Params params) throws WebServiceException;

	@Override
	protected final void onPostExecute(Result result)
	{
		// Success is decided by the exception alone, so a null result from callWebservice still
		// goes to onSuccess.
		if(this.exception == null)
		{
			this.onSuccess(result);
		}
		else
		{
			//the method throw an exception so we need to handle it!
			this.onFail(this.exception);
		}

		//call into super
		super.onPostExecute(result);
	}
	
	/**
	 * Method to handle the success of a webservice task
	 * @param result 
	 */
	protected abstract void onSuccess(Result result);

	/**
	 * Method handles a failure of a webservice task. This is called
	 * only when an exception has been thrown
	 * 
	 * @param exception
	 */
	protected abstract void onFail(WebServiceException exception);
}
