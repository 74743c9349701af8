/*
 * Fetches the podcasts of one program by its ID from the program proxy and hands the array to the
 * subclass's success or failure handler.
 */
package com.evdavo.android.core.task.ws;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.PodcastEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

public abstract class RetrievePodcastListTask extends WebServiceTask<Integer, PodcastEntity[]>
{
	@Override
	protected PodcastEntity[] callWebservice(Integer programID) throws WebServiceException
	{
		return ProxyFactory.getInstance().getProgramProxy().getPodcasts(programID);
	}
}
