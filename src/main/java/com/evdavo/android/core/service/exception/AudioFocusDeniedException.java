package com.evdavo.android.core.service.exception;

/**
 * Exception thrown when we are unable to acquire audio focus
 */
public class AudioFocusDeniedException extends Exception {
}
