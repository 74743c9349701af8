package com.evdavo.android.core.service.exception;

/**
 * Exception thrown if we do not have a program's shows available after trying
 * to set them
 */
public class ShowsNotSetException extends Exception {
}
