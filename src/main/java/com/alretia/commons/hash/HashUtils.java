/*
 * A static helper that hashes text to a 32-character lowercase hex string.
 */
package com.alretia.commons.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helpers
 */
public final class HashUtils
{
	private HashUtils()
	{
	}

	/**
	 * @param text the text to hash, as UTF-8
	 * @return the MD5 hash of the text in lowercase hex, 32 characters
	 */
	public static String md5(String text)
	{
		final MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5, so the checked exception is turned into an
			// unchecked one.
			throw new IllegalStateException(e);
		}

		final StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8)))
		{
			// Each byte gives two hex digits, high nibble first; masking with 0xF drops sign
			// extension, so byte -1 gives "ff" and 10 gives "0a".
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
