/*
 * Checked exception that serializers throw when conversion fails, built with either a fixed
 * message, a custom message or a wrapped cause.
 */
package com.alretia.resty.serialization;

/**
 * This is a custom exception that is used if an exception was thrown during
 * serialization or deserialization.
 * 
 *
 */
public final class SerializationException extends Exception {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = -5991312336095409387L;

    /**
     * Creates a new SerializationException with the default message
     */
    public SerializationException() {
        super("SerializationException: Could not deserialize the object.");
    }

    /**
     * Creates a new SerializationException with the given exception
     * 
     * @param e
     *            the exception that occurred during serialization
     */
    public SerializationException(Throwable e) {
        // Because super(cause) is used, getMessage returns the cause's toString and getCause
        // returns the original failure.
        super(e);
    }

    /**
     * Creates a new SerializationException with the given message
     * 
     * @param message
     *            the message to be included in the exception
     */
    public SerializationException(String message) {
        // No cause is attached with this constructor.
        super(message);
    }
}
