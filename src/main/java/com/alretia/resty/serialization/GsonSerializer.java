/*
 * Marshals objects to JSON text and back with a Gson instance, which may be supplied preconfigured
 * or created with defaults.
 */
package com.alretia.resty.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * This is a serializer that utilizes the gson library to marshall the data to
 * and from json
 * 
 *
 */
public class GsonSerializer implements Serializer {

    /**
     * The backing gson object
     */
    private final Gson gson;

    /**
     * Constructs a new GsonSerializer with a default gson object
     */
    public GsonSerializer() {
        this(new Gson());
    }

    /**
     * Constructs a new GsonSerializer with the given gson parameter
     * 
     * @param gson
     *            The backing gson object
     */
    public GsonSerializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public byte[] marshall(Object obj) throws SerializationException {
        // String.getBytes here and new String(data) in unmarshall both use the platform default
        // charset, so both ends must share that default for non-ASCII text to round-trip.
        return gson.toJson(obj).getBytes();
    }

    @Override
    public <T> T unmarshall(byte[] data, Class<T> clz) throws SerializationException {
        try{
            return gson.fromJson(new String(data), clz);
        }
        catch (JsonSyntaxException e){
            // Only malformed JSON is wrapped; other runtime exceptions thrown by Gson pass through
            // unchanged.
            throw new SerializationException(e);
        }
    }

    public Gson getGson() {
        return gson;
    }

}
