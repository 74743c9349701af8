/*
 * Builds a Program from two program-proxy calls made in turn for the same ID, first the program
 * entity and then its shows. If either call throws, no Program is built and onFail receives that
 * exception.
 */
package com.evdavo.android.core.task.ws;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

public abstract class RetrieveProgramWithShowsTask extends WebServiceTask<Integer, Program>
{
	@Override
	protected Program callWebservice(Integer programID) throws WebServiceException
	{
		ProgramEntity entity = ProxyFactory.getInstance().getProgramProxy().getByID(programID);
		ShowEntity[] showEntities = ProxyFactory.getInstance().getProgramProxy().getShows(programID);
	
		return new Program(entity, showEntities);
	}
}
