package com.evdavo.android.core.service.exception;

/**
 * Exception thrown if trying to stream from an unrecognized source.
 */
public class InvalidAudioSourceException extends Exception {
}
