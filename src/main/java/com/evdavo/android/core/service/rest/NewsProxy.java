/*
 * Declares one GET endpoint that returns the news articles for a channel, the channel string
 * filling the query placeholder; ProxyFactory builds its implementation.
 */
package com.evdavo.android.core.service.rest;

import com.alretia.resty.MethodType;
import com.alretia.resty.annotation.Parameter;
import com.alretia.resty.annotation.RestMethod;
import com.alretia.resty.annotation.RestProxy;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.NewsEntity;

@RestProxy
public interface NewsProxy {

    @RestMethod(method = MethodType.GET, uri = "/v1/news?channel={channel}")
    public NewsEntity[] getNewsArticles(@Parameter("channel") String channel) throws WebServiceException;
}
