/*
 * Returns a file cache stored under filename in the app's private files directory, encrypted with
 * AES when setup succeeds.
 */
package com.evdavo.android.core.util;

import android.content.Context;

import com.alretia.commons.encryption.AESEncryption;
import com.alretia.commons.encryption.EncryptionException;
import com.alretia.commons.filecache.EncryptedFileSystemCache;
import com.alretia.commons.filecache.FileSystemCache;

public class FileSystemCacheUtil {

  private FileSystemCacheUtil() {
  }

  public static com.alretia.commons.filecache.FileSystemCache getCompatibleFileSystemCache(Context context, String filename) {

    com.alretia.commons.filecache.FileSystemCache systemCache;

    try {

      systemCache = new EncryptedFileSystemCache(
              context.getFileStreamPath(filename), new AESEncryption("YOUR_AES_KEY_16B"));

    } catch (EncryptionException e) {

      // If either encrypted setup step throws EncryptionException, the same file is used as an
      // unencrypted cache instead.
      systemCache = new FileSystemCache(context.getFileStreamPath(filename));

    }
    return systemCache;
  }
}
