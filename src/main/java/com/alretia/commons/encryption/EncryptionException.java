/*
 * A checked exception that AESEncryption throws for a bad key length, a missing algorithm or a
 * failed encryption or tag check, carrying either a message or the JCA cause.
 */
package com.alretia.commons.encryption;

/**
 * Thrown when data cannot be encrypted or decrypted, or the key cannot be used
 */
public class EncryptionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public EncryptionException(String message)
	{
		super(message);
	}

	public EncryptionException(Throwable cause)
	{
		super(cause);
	}
}
