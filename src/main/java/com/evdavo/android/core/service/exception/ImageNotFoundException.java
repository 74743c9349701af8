package com.evdavo.android.core.service.exception;

/**
 * Exception thrown when an image was not found
 */
public class ImageNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ImageNotFoundException() {
		super();
	}
	
	/**
	 * Keeps the underlying I/O failure as the cause.
	 */
	public ImageNotFoundException(Exception ex) {
		super(ex);
	}
}
