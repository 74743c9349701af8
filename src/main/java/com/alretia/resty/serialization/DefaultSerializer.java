/*
 * Converts objects to and from bytes with standard Java object serialization, turning every stream
 * failure into a SerializationException. marshall writes into an in-memory buffer and returns its
 * contents; unmarshall reads one object back from such bytes.
 */
package com.alretia.resty.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class serializes and deserializes using standard java serialization
 * 
 *
 */
public class DefaultSerializer implements Serializer {

    @Override
    public byte[] marshall(Object obj) throws SerializationException {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream out = null;
        try{
            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            // toByteArray returns a copy of the buffer, so closing the streams in the finally
            // block afterwards does not affect the returned bytes.
            return bos.toByteArray();
        }
        catch (IOException e) {
            throw new SerializationException(e);
        }
        finally{
            // close the stream resources
            try{
                // Close failures are swallowed so they neither replace the returned bytes nor mask
                // an earlier SerializationException.
                if(out != null){
                    out.close();
                }
            }
            catch (IOException ignore){

            }

            try{
                if(bos != null){
                    bos.close();
                }
            }
            catch (IOException ignore){

            }
        }
    }

    @Override
    public <T> T unmarshall(byte[] data, Class<T> clz) throws SerializationException {
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(data);
            final ObjectInputStream ois = new ObjectInputStream(bais);

            // The cast is unchecked, so the object's type is not verified against T here; a
            // mismatch shows up only where the caller uses the result.
            final T obj = (T)ois.readObject();

            // close the object input stream
            ois.close();

            return obj;
        }
        catch (ArrayIndexOutOfBoundsException
                | IOException
                | ClassNotFoundException e) {
            // Truncated or corrupt input and a class missing from the classpath all become a
            // SerializationException carrying the original cause.
            throw new SerializationException(e);
        }
    }
}
