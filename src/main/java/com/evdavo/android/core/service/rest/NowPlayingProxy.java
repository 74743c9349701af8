/*
 * Declares GET endpoints for what is playing now, live and for podcasts; both fix filter=android
 * and take the channel as a query parameter.
 */
package com.evdavo.android.core.service.rest;

import com.alretia.resty.MethodType;
import com.alretia.resty.annotation.Parameter;
import com.alretia.resty.annotation.RestMethod;
import com.alretia.resty.annotation.RestProxy;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.NowPlayingEntity;

@RestProxy
public interface NowPlayingProxy {


    @RestMethod(method = MethodType.GET, uri = "/v1/nowplaying/?filter=android&channel={channel}")
	public NowPlayingEntity getNowPlaying(@Parameter("channel") String channel) throws WebServiceException;

    /**
     * Same shape as getNowPlaying, but under the podcasts path, returning the same entity type.
     */
    @RestMethod(method = MethodType.GET, uri = "/v1/nowplaying/podcasts/?filter=android&channel={channel}")
    public NowPlayingEntity getNowPlayingPodcasts(@Parameter("channel") String channel) throws WebServiceException;
}
