/*
 * Declares two callbacks, each given a Result, mirroring AsyncTask's onPostExecute and onCancelled
 * hooks.
 */
package com.alretia.android.commons.task;

public interface TaskCallBackListener<Result>
{
	void onPostExecute(Result result);

	void onCancelled(Result result);
}
