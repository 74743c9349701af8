package com.alretia.android.commons.task;

import android.os.AsyncTask;

import com.alretia.android.commons.task.progress.TaskProgress;

/**
 * Tracks the current step of the work being done and publishes progress based on
 * how much the task has been completed.
 */
public abstract class BaseAsyncTask<Params, Result> extends AsyncTask<Params, TaskProgress, Result>
{
	/**
	 * The total number of steps in the task
	 */
	private int totalSteps;

	/**
	 * The current step of the task being executed
	 */
	private int currentStep;

	/**
	 * Convenience method to increment the current step
	 */
	protected final void incrementStep()
	{
		// Clamps at totalSteps; until setTotalSteps is called the total is 0, so steps never
		// advance.
		if (currentStep < totalSteps)
		{
			currentStep++;
		}
	}

	/**
	 * Increments the step based on the passed in count
	 *
	 * @param numberOfSteps the number of steps to increment the step count
	 */
	protected final void incrementStep(int numberOfSteps)
	{
		// Zero or negative counts do nothing; e.g. step 8 of 10 plus 5 stops at 10.
		for (int i = 0; i < numberOfSteps; i++)
		{
			incrementStep();
		}
	}

	/**
	 * Get the current step of the task
	 *
	 * @return the current step of the task
	 */
	protected final int getCurrentStep()
	{
		return currentStep;
	}

	/**
	 * Sets the total number of steps in the task
	 */
	protected void setTotalSteps(int totalSteps)
	{
		// Does not reset or clamp the current step.
		this.totalSteps = totalSteps;
	}

	/**
	 * Publishes the current step, the total steps and the given message as progress
	 */
	protected final void publishProgress(String message, boolean incrementStep)
	{
		// Incrementing first means the first published progress of a 10-step task reports 1 of 10.
		if (incrementStep)
		{
			//increment the step prior to publishing progress
			incrementStep();
		}

		//now publish the progress
		publishProgress(new TaskProgress(currentStep, totalSteps, message));
	}

	/**
	 * This is a convenience method to report the current progress of the task by just passing in a message
	 * This defaults to incrementing the step
	 *
	 * @param message the message that describes the task being done
	 */
	protected final void publishProgress(String message)
	{
		publishProgress(message, true);
	}
}
