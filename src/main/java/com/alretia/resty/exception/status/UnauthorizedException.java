/*
 * Signals an HTTP 401 response by passing the standard unauthorized code to StatusCodeException,
 * so callers can catch rejected or missing credentials by type.
 */
package com.alretia.resty.exception.status;

import java.net.HttpURLConnection;

/**
 * This exception is thrown when a status code of 401 is received
 *
 */
public class UnauthorizedException extends StatusCodeException {

    /**
     * serial id for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new UnauthorizedException with the associated status code 401
     */
    public UnauthorizedException() {
        super(HttpURLConnection.HTTP_UNAUTHORIZED);
    }

}
