/*
 * Resolves a short code to a program entity through the short-code proxy; the result reaches the
 * subclass's onSuccess, or onFail if the call throws.
 */
package com.evdavo.android.core.task.ws;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

public abstract class ProgramShortCodeLookupTask extends WebServiceTask<String, ProgramEntity>
{
	@Override
	protected ProgramEntity callWebservice(String shortCode) throws WebServiceException
	{
		return ProxyFactory.getInstance().getShortCodeProxy().programLookup(shortCode);
	}
}
