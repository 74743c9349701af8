// Stand-in for the Play in-app billing client's IabResult, which is not available here. Only the
// members the app calls.
package com.evdavo.android.core.util.billing;

/**
 * The outcome of a billing operation.
 */
public class IabResult {

	private final boolean success;
	private final String message;

	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String getMessage() {
		return message;
	}
}
