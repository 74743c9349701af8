/*
 * Gives empty bodies for both listener callbacks, so subclasses override only the ones they need.
 */
package com.alretia.android.commons.task;

public class TaskCallBackAdapter<Result> implements TaskCallBackListener<Result>
{
	@Override
	public void onPostExecute(Result result)
	{

	}

	@Override
	public void onCancelled(Result result)
	{

	}
}
