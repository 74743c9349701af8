/*
 * Signals an HTTP 403 response by handing the standard forbidden code to StatusCodeException, so
 * callers can catch refused-access replies by type.
 */
package com.alretia.resty.exception.status;

import java.net.HttpURLConnection;

/**
 * This exception is thrown when a status code of 403 is received
 *
 */
public class ForbiddenException extends StatusCodeException {

    /**
     * serial id for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new ForbiddenException with the associated status code 403
     */
    public ForbiddenException() {
        super(HttpURLConnection.HTTP_FORBIDDEN);
    }
}
