/*
 * Declares GET lookups that resolve a short code into a news item or a program, the code filling
 * the last path segment.
 */
package com.evdavo.android.core.service.rest;

import com.alretia.resty.MethodType;
import com.alretia.resty.annotation.Parameter;
import com.alretia.resty.annotation.RestMethod;
import com.alretia.resty.annotation.RestProxy;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.NewsEntity;
import com.evdavo.android.core.model.api.ProgramEntity;

@RestProxy
public interface ShortCodeProxy {

    @RestMethod(method = MethodType.GET, uri = "/v1/shortcode/news/{shortCode}")
    public NewsEntity newsLookup(@Parameter("shortCode") String shortCode) throws WebServiceException;

    /**
     * Same pattern as newsLookup, returning a program entity instead.
     */
    @RestMethod(method = MethodType.GET, uri = "/v1/shortcode/program/{shortCode}")
    public ProgramEntity programLookup(@Parameter("shortCode") String shortCode) throws WebServiceException;
}
