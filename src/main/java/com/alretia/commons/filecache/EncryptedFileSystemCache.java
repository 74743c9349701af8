/*
 * Layers AESEncryption over FileSystemCache: save encrypts and then writes through super, and load
 * reads through super and then decrypts. File names stay the plain keys, and only the contents are
 * encrypted. A missing entry still yields null without using the cipher.
 */
package com.alretia.commons.filecache;

import com.alretia.commons.encryption.AESEncryption;
import com.alretia.commons.encryption.EncryptionException;

import java.io.File;

/**
 * A FileSystemCache whose entries are encrypted on disk
 */
public class EncryptedFileSystemCache extends FileSystemCache
{
	private final AESEncryption encryption;

	public EncryptedFileSystemCache(File directory, AESEncryption encryption)
	{
		super(directory);
		this.encryption = encryption;
	}

	@Override
	public void save(String key, byte[] data) throws CacheException
	{
		try
		{
			super.save(key, encryption.encrypt(data));
		}
		catch (EncryptionException e)
		{
			throw new CacheException(e);
		}
	}

	/**
	 * An entry that cannot be decrypted, because it was altered or not written by this cache,
	 * throws CacheException.
	 */
	@Override
	public byte[] load(String key) throws CacheException
	{
		// decrypt reads data.length, so a missing entry has to return before it is reached.
		final byte[] data = super.load(key);
		if (data == null)
		{
			return null;
		}

		try
		{
			return encryption.decrypt(data);
		}
		catch (EncryptionException e)
		{
			throw new CacheException(e);
		}
	}
}
