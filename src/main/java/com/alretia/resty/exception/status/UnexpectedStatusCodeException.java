/*
 * Carries any status code that has no dedicated exception type; the caller supplies the code and
 * it is passed unchanged to StatusCodeException.
 */
package com.alretia.resty.exception.status;

/**
 * This exception is thrown when an unexpected status code is received.
 *
 */
public class UnexpectedStatusCodeException extends StatusCodeException {

    /**
     * serialization id
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new UnexpectedStatusCodeException with the associated status code
     *
     * @param statusCode the status code to be included in the exception
     */
    public UnexpectedStatusCodeException(int statusCode) {
        // No range check is made here, so any int, including a success code, is accepted.
        super(statusCode);
    }
}
