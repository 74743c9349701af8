package com.evdavo.android.core.task.ws.mediabrowser;

import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.alretia.android.commons.task.CallBackAsyncTask;
import com.alretia.android.commons.task.TaskCallBackListener;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one web call and answers a detached MediaBrowserServiceCompat result with a list of media
 * items.
 */
public abstract class MediaBrowserTask<P, R> extends CallBackAsyncTask<P, R>
	implements TaskCallBackListener<R>
{
	/**
	 * The media browser result object that we can finally do
	 * stuff with
	 */
	private final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> mediaBrowserResults;

	public MediaBrowserTask(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> mediaBrowserResults)
	{
		this.mediaBrowserResults = mediaBrowserResults;

		//detach the result so it can be sent later, once the task has finished
		mediaBrowserResults.detach();
	}

	@Override
	protected final R doInBackground(P... params)
	{
		R results = null;
		try
		{
			if (params == null || params.length == 0)
			{
				results = callWebservice(null);
			}
			else
			{
				results = callWebservice(params[0]);
			}
		}
		catch (WebServiceException e)
		{
			// The exception is only logged. With null results, an empty list is sent.
			Log.w(this.getClass().getSimpleName(), e);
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
	protected abstract R callWebservice(P params) throws WebServiceException;

	@Override
	public void onPostExecute(R results)
	{
		// An empty list is sent when the call failed or returned null.
		ArrayList<MediaBrowserCompat.MediaItem> mediaBrowserResults = new ArrayList<>();

		if(results != null)
		{
			populateResults(mediaBrowserResults, results);
		}

		//send the mediaBrowser results
		this.mediaBrowserResults.sendResult(mediaBrowserResults);
	}

	protected abstract void populateResults(final List<MediaBrowserCompat.MediaItem> mediaBrowserResults, R results);

	@Override
	public void onCancelled(R results)
	{
		// Cancelling still answers the detached result, so the browser is never left waiting.
		this.mediaBrowserResults.sendResult(Collections.<MediaBrowserCompat.MediaItem>emptyList());
	}
}
