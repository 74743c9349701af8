/*
 * Maps each key to a file in one directory. save writes "<key>.tmp" and renames it over the entry,
 * load reads the entry's whole file or returns null when there is none, and clear deletes every
 * file in the directory. The file system holds all the state, and keys become file names
 * unchanged.
 */
package com.alretia.commons.filecache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Stores each entry as a file, named by its key, in one directory. The directory is created on
 * the first save.
 */
public class FileSystemCache
{
	private final File directory;

	/**
	 * @param directory the directory holding the entries
	 */
	public FileSystemCache(File directory)
	{
		this.directory = directory;
	}

	/**
	 * Saves the data under the key, replacing any earlier entry. The data is written to a
	 * temporary file first, so a failed save leaves the earlier entry whole.
	 *
	 * @param key the entry's name, a valid file name
	 * @param data the data to store
	 */
	public void save(String key, byte[] data) throws CacheException
	{
		final File file = new File(directory, key);
		// The temp file sits in the same directory, so the rename stays within one file system.
		final File tempFile = new File(directory, key + ".tmp");

		try
		{
			// isDirectory is checked first because mkdirs returns false when the directory already
			// exists.
			if (!directory.isDirectory() && !directory.mkdirs())
			{
				throw new IOException("Unable to create the directory " + directory);
			}

			final OutputStream outputStream = new FileOutputStream(tempFile);
			try
			{
				outputStream.write(data);
			}
			finally
			{
				// Closed before the rename so all the bytes are written to the temp file.
				outputStream.close();
			}

			// renameTo reports failure by returning false rather than by throwing, so it is turned
			// into an IOException to reach the cleanup below.
			if (!tempFile.renameTo(file))
			{
				throw new IOException("Unable to replace " + file);
			}
		}
		catch (IOException e)
		{
			// Removes a partial temp file; a failed delete is ignored so the original error is the
			// one reported.
			tempFile.delete();
			throw new CacheException(e);
		}
	}

	/**
	 * @param key the entry's name
	 * @return the data saved under the key, or null if there is none
	 */
	public byte[] load(String key) throws CacheException
	{
		final File file = new File(directory, key);
		// isFile is also false for a key that names a directory, which then also reads as no
		// entry.
		if (!file.isFile())
		{
			return null;
		}

		try
		{
			return FileUtils.readFileToByteArray(file);
		}
		catch (IOException e)
		{
			throw new CacheException(e);
		}
	}

	/**
	 * Deletes every entry
	 */
	public void clear()
	{
		// listFiles returns null before the first save has created the directory; leftover .tmp
		// files are deleted too, and failed deletes are ignored.
		final File[] files = directory.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				file.delete();
			}
		}
	}
}
