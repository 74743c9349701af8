/*
 * Declares program lookups: podcasts, shows and a single program by ID through a GET path
 * placeholder, and several programs at once through a POST.
 */
package com.evdavo.android.core.service.rest;

import com.alretia.resty.MethodType;
import com.alretia.resty.annotation.Parameter;
import com.alretia.resty.annotation.RestMethod;
import com.alretia.resty.annotation.RestProxy;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.PodcastEntity;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.model.api.ShowEntity;

@RestProxy
public interface ProgramProxy {

    @RestMethod(method = MethodType.GET, uri = "/v1/program/{programID}/podcasts/")
    public PodcastEntity[] getPodcasts(@Parameter("programID")
    int programID) throws WebServiceException;

    @RestMethod(method = MethodType.GET, uri = "/v1/program/{programID}/shows/")
    public ShowEntity[] getShows(@Parameter("programID")
    int programID) throws WebServiceException;

    @RestMethod(method = MethodType.GET, uri = "/v1/program/{programID}")
    public ProgramEntity getByID(@Parameter("programID")
    int programID) throws WebServiceException;

    /**
     * The ID array has no Parameter annotation, so it is not bound to a URI placeholder and goes
     * with the POST as its payload; DownloadProgramsTask calls this.
     */
    @RestMethod(method = MethodType.POST, uri = "/v1/program")
    public ProgramEntity[] getByIDs(Integer[] programIDs) throws WebServiceException;
}
