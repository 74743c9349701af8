/*
 * A checked exception for a rest call that could not be completed; URLRestProxyFactory builds it
 * with a message naming the proxy method and the I/O or serialization cause. The four constructors
 * mirror those of Exception.
 */
package com.alretia.resty.exception;

/**
 * This exception is thrown when a rest call could not be completed: the
 * connection failed, the data could not be (de)serialized or the status code
 * was not the expected one.
 *
 */
public class WebServiceException extends Exception {

    /**
     * serial id for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new WebServiceException
     */
    public WebServiceException() {
        super();
    }

    /**
     * Constructs a new WebServiceException with the given message
     *
     * @param message the message to be included in the exception
     */
    public WebServiceException(String message) {
        super(message);
    }

    /**
     * Constructs a new WebServiceException with the given cause
     *
     * @param cause the exception that made the call fail
     */
    public WebServiceException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new WebServiceException with the given message and cause
     *
     * @param message the message to be included in the exception
     * @param cause the exception that made the call fail
     */
    public WebServiceException(String message, Throwable cause) {
        // The form URLRestProxyFactory.call uses, so getCause returns the original IOException or
        // SerializationException.
        super(message, cause);
    }
}
