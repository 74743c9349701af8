/*
 * Holds a read-only snapshot of a REST reply: status code, body bytes and headers. The constructor
 * copies the given headers into a case-insensitive sorted map and wraps it unmodifiable, so
 * getHeaders().get("content-type") finds a "Content-Type" entry and callers cannot add or remove
 * headers.
 */
package com.alretia.resty.http.response;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class represents the response from a rest operation
 * 
 *
 */
public class RestResponse {

    /**
     * The map of headers that are contained in the response. Keys in this map
     * are looked up case insensitively. The map is not modifiable.
     */
    private final Map<String, String> headers;

    /**
     * The data that was contained in the response
     */
    private final byte[] data;

    /**
     * The status code of the response
     */
    private final int statusCode;

    /**
     * Constructs a new RestResponse with the given parameters
     * 
     * @param statusCode
     *            The status code of this response
     */
    public RestResponse(int statusCode) {
        // Gives a response with no body, so getData returns null, and an empty but never null
        // header map.
        this(statusCode, null, null);
    }

    /**
     * Constructs a new RestResponse with the given parameters
     * 
     * @param statusCode
     *            The status code of this response
     * @param data
     *            The data contained in this response. May be null.
     * @param headerMap
     *            The mapping of response header key values
     */
    public RestResponse(int statusCode, byte[] data,
            Map<String, String> headerMap) {
        this.statusCode = statusCode;

        // setup the header map so it is case insensitive
        final Map<String, String> caseInsensitiveHeaders = new TreeMap<String, String>(
                String.CASE_INSENSITIVE_ORDER);

        // A null header map is allowed and yields an empty map; if two keys differ only in case,
        // the one met later in the source's iteration order wins.
        if (headerMap != null) {
            caseInsensitiveHeaders.putAll(headerMap);
        }

        this.headers = Collections.unmodifiableMap(caseInsensitiveHeaders);
        // The array is kept as given, not copied, so changes made to it by the caller or a reader
        // show through.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
