/*
 * Fetches the show entities of one program by its ID from the program proxy, delivering them to
 * onSuccess or the exception to onFail.
 */
package com.evdavo.android.core.task.ws;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

public abstract class RetrieveShowListTask extends WebServiceTask<Integer, ShowEntity[]>
{
	@Override
	protected ShowEntity[] callWebservice(Integer programID) throws WebServiceException
	{
		return ProxyFactory.getInstance().getProgramProxy().getShows(programID);
	}
}
