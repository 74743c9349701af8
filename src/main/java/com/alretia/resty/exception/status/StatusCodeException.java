/*
 * Keeps the HTTP status code of an unsuccessful call next to a message built from it, so callers
 * can catch the WebServiceException family and still read the number.
 */
package com.alretia.resty.exception.status;

import com.alretia.resty.exception.WebServiceException;

/**
 * This exception is thrown when a rest call answers with a status code that
 * is not a success
 *
 */
public class StatusCodeException extends WebServiceException {

    /**
     * serial id for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * The status code that was received
     */
    private final int statusCode;

    /**
     * Constructs a new StatusCodeException with the given status code
     *
     * @param statusCode the status code that was received
     */
    public StatusCodeException(int statusCode) {
        // The message comes from the code, e.g. 404 gives "HTTP status code 404".
        super("HTTP status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
