/*
 * Callback that receives an error message string to display.
 */
package com.evdavo.android.core.service;

public interface AlertMsgListener {
	public void showError(String msg);
}
