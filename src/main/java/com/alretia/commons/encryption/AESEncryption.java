/*
 * Holds one AES key and encrypts each message with a new random 12-byte IV, producing the IV, then
 * the ciphertext, then a 16-byte tag; decrypt splits that layout apart again. The constructor
 * checks the key length and builds one Cipher up front, so a missing algorithm surfaces at
 * construction. After that each encrypt or decrypt builds its own Cipher, sharing only the
 * immutable key and the SecureRandom. Every JCA failure is rewrapped as EncryptionException.
 */
package com.alretia.commons.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with AES in GCM mode. Each encryption uses a fresh random IV, stored in front of the
 * encrypted data; the authentication tag makes decryption fail on altered data or a wrong key.
 * Safe to use from several threads.
 */
public class AESEncryption
{
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";

	/**
	 * GCM must never reuse an IV with the same key, which is why a random one is drawn for every
	 * call.
	 */
	private static final int IV_LENGTH = 12;

	/**
	 * A 128-bit tag adds 16 bytes, so a 10-byte message encrypts to 12 + 10 + 16 = 38 bytes.
	 */
	private static final int TAG_LENGTH_BITS = 128;

	private final SecretKeySpec key;

	private final SecureRandom random = new SecureRandom();

	/**
	 * @param key the key: a string of 16, 24 or 32 bytes in UTF-8
	 * @throws EncryptionException if the key has another length or AES is not available
	 */
	public AESEncryption(String key) throws EncryptionException
	{
		final byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		// The length counts UTF-8 bytes, not characters: 16 ASCII characters pass, but 16
		// characters including one two-byte character give 17 bytes and are rejected.
		if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32)
		{
			throw new EncryptionException("An AES key must be 16, 24 or 32 bytes long, not " + keyBytes.length);
		}
		this.key = new SecretKeySpec(keyBytes, "AES");

		// fail now rather than on first use if the cipher is missing
		createCipher();
	}

	/**
	 * @param data the data to encrypt
	 * @return the IV followed by the encrypted data
	 */
	public byte[] encrypt(byte[] data) throws EncryptionException
	{
		final byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);

		try
		{
			final Cipher cipher = createCipher();
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
			// In GCM mode, doFinal returns the ciphertext with the tag appended.
			final byte[] encrypted = cipher.doFinal(data);

			final byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		}
		catch (GeneralSecurityException e)
		{
			throw new EncryptionException(e);
		}
	}

	/**
	 * @param data what encrypt returned
	 * @return the original data
	 * @throws EncryptionException if the data was altered, is too short or was encrypted with
	 *         another key
	 */
	public byte[] decrypt(byte[] data) throws EncryptionException
	{
		// Only the IV is checked here; input too short to hold a tag is left to doFinal, whose
		// failure is wrapped below.
		if (data.length < IV_LENGTH)
		{
			throw new EncryptionException("Encrypted data is shorter than its IV");
		}

		try
		{
			final Cipher cipher = createCipher();
			// The IV is read in place from the first 12 bytes of the input, without copying it.
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
			// doFinal checks the tag before returning any plaintext, so one changed byte or a
			// different key gives an AEADBadTagException, a GeneralSecurityException.
			return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		}
		catch (GeneralSecurityException e)
		{
			throw new EncryptionException(e);
		}
	}

	/**
	 * A Cipher is not thread-safe, so each call gets its own
	 */
	private static Cipher createCipher() throws EncryptionException
	{
		try
		{
			return Cipher.getInstance(TRANSFORMATION);
		}
		catch (GeneralSecurityException e)
		{
			throw new EncryptionException(e);
		}
	}
}
