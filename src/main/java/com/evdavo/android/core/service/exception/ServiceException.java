/*
 * Checked wrapper whose cause is the given exception and whose message, by Throwable's cause
 * constructor, is that cause's toString().
 */
package com.evdavo.android.core.service.exception;

/**
 * Exception thrown when a service call fails; the cause is the underlying failure
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(Exception cause) {
		super(cause);
	}
}
