package com.evdavo.android.core.service.nowplaying;

import com.alretia.resty.exception.WebServiceException;

/**
 * An interface for wrapping WebService calls so they can be launched in an async task
 */
public interface WebserviceCallable<R> {
    /**
     * Will initiate the webservice call and return the result
     *
     * @return result of the method call
     * @throws WebServiceException
     */
    R call() throws WebServiceException;
}
