package com.alretia.resty.serialization;

/**
 * This interface outlines the required information for a Serializer
 * 
 *
 */
public interface Serializer {

    /**
     * Marshalls the given object to a byte array.
     * 
     * @param obj
     *            The object to be marshalled
     * @return A byte array of the marshalled object
     * @throws SerializationException
     *             If an exception occurred during the marshalling
     */
    byte[] marshall(Object obj) throws SerializationException;

    /**
     * Unmarshalls the given data into a class of type T
     * 
     * @param data
     *            The data to unmarshall
     * @return A class of type T
     * @throws SerializationException
     *             If an exception occurred during the unmarshalling
     */
    <T> T unmarshall(byte[] data, Class<T> clz) throws SerializationException;
}
