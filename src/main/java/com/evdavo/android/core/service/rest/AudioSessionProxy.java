/*
 * Declares two audio session endpoints as an annotated REST interface that ProxyFactory implements
 * at runtime from the annotations.
 */
package com.evdavo.android.core.service.rest;

import com.alretia.resty.MethodType;
import com.alretia.resty.annotation.Expected;
import com.alretia.resty.annotation.Parameter;
import com.alretia.resty.annotation.RestMethod;
import com.alretia.resty.annotation.RestProxy;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.AudioSessionEntity;
import com.evdavo.android.core.model.api.TimeSpentListeningEntity;

@RestProxy
public interface AudioSessionProxy {

    /**
     * The three parameters fill the matching URI placeholders, so showID is sent as s and
     * audioStreamID as as.
     */
    @RestMethod(method = MethodType.GET, uri = "/v1/audio/session/create/?s={showID}&as={audioStreamID}&channel={channel}")
    public AudioSessionEntity createAudioSession(@Parameter("showID")
    int showID, @Parameter("audioStreamID")
    int audioStreamID, @Parameter("channel")
    String channel) throws WebServiceException;

    /**
     * Returns nothing; the Expected annotation declares 200 as the status code this POST must
     * answer with.
     */
    @Expected(statusCode = 200)
    @RestMethod(method = MethodType.POST, uri = "/v1/audio/session/tsl/set")
    public void setTimeSpentListening(TimeSpentListeningEntity data) throws WebServiceException;
}
