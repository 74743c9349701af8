/*
 * Signals an HTTP 400 response by passing the standard bad-request code to StatusCodeException, so
 * callers can catch this case by its type.
 */
package com.alretia.resty.exception.status;

import java.net.HttpURLConnection;

/**
 * This exception is thrown when a status code of 400 is received
 *
 */
public class BadRequestException extends StatusCodeException {

    /**
     * serial id for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new BadRequestException with the associated status code 400
     */
    public BadRequestException() {
        super(HttpURLConnection.HTTP_BAD_REQUEST);
    }
}
