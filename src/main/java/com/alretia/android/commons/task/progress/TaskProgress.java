/*
 * An immutable progress report handed from a task's worker thread to its progress handlers. The
 * constructor sets all three fields once, and they are final, so a report can pass between threads
 * as is.
 */
package com.alretia.android.commons.task.progress;

/**
 * One progress report of a task: the step reached, the total number of steps and an optional
 * message describing the work being done.
 */
public class TaskProgress
{
	private final int currentStep;

	private final int totalSteps;

	/**
	 * May be null
	 */
	private final String message;

	public TaskProgress(int currentStep, int totalSteps, String message)
	{
		this.currentStep = currentStep;
		this.totalSteps = totalSteps;
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
