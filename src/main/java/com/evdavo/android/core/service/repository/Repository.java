/*
 * Base for file-backed stores that serialize checksummed data objects into a file system cache for
 * one directory. saveFile stamps a checksum from the UUID, marshals the object and writes the
 * bytes. loadFile reads the bytes, unmarshals them and rejects data whose checksum does not match
 * that UUID. Cache and serialization errors are rewrapped as RepositoryException, so subclasses
 * handle one storage exception type plus the separate checksum failure.
 */
package com.evdavo.android.core.service.repository;

import android.content.Context;

import com.alretia.commons.filecache.CacheException;
import com.alretia.commons.filecache.FileSystemCache;
import com.alretia.resty.serialization.DefaultSerializer;
import com.alretia.resty.serialization.SerializationException;
import com.alretia.resty.serialization.Serializer;
import com.evdavo.android.core.model.data.AbstractChecksumData;
import com.evdavo.android.core.util.FileSystemCacheUtil;

import java.io.FileNotFoundException;

public abstract class Repository {

    protected final FileSystemCache fileSystemCache;
    protected final Serializer serializer;
    
    private final String uuid;

    public Repository(String directory, String uuid, Context context) {

        fileSystemCache = FileSystemCacheUtil.getCompatibleFileSystemCache(context, directory);

        this.serializer = new DefaultSerializer();
        this.uuid = uuid;
    }

    protected void saveFile(String filename, AbstractChecksumData data) throws RepositoryException {

        try {

            // The checksum is updated before marshalling so the stored bytes carry it; reversing
            // the order would save a stale checksum.
            data.updateChecksum(uuid);
            byte[] serializedData = serializer.marshall(data);

            fileSystemCache.save(filename, serializedData);

        } catch (CacheException e) {
            throw new RepositoryException(e);
        } catch (SerializationException e) {
            throw new RepositoryException(e);
        }
    }

    protected <T extends AbstractChecksumData> T loadFile(String filename, Class<T> clazz) throws RepositoryException, InvalidChecksumException {

        try {

            byte[] data = fileSystemCache.load(filename);

            // A null load is treated as an absent file and wrapped around a FileNotFoundException,
            // which keeps it apart from a bad checksum.
            if (data == null) {
                throw new RepositoryException(new FileNotFoundException());
            }

            T localData = serializer.unmarshall(data, clazz);
            if (!localData.isChecksumValid(uuid)) {
                throw new InvalidChecksumException();
            }

            return localData;

        } catch (SerializationException e) {
            throw new RepositoryException(e);
        } catch (CacheException e) {
            throw new RepositoryException(e);
        }
    }

    /**
     * Empties the cache this repository was built with for its directory.
     */
    public void clear() {
        fileSystemCache.clear();
    }
}
