/*
 * A checked wrapper for the IOException or EncryptionException behind a failed cache read or
 * write.
 */
package com.alretia.commons.filecache;

/**
 * Thrown when an entry cannot be written to or read from the cache
 */
public class CacheException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CacheException(Throwable cause)
	{
		super(cause);
	}
}
