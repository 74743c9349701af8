/*
 * Resolves a short code to a news entity through the short-code proxy; the result reaches the
 * subclass's onSuccess, or onFail if the call throws.
 */
package com.evdavo.android.core.task.ws;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.NewsEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

public abstract class NewsShortCodeLookupTask extends WebServiceTask<String, NewsEntity>
{
	@Override
	protected NewsEntity callWebservice(String shortCode) throws WebServiceException
	{
		return ProxyFactory.getInstance().getShortCodeProxy().newsLookup(shortCode);
	}
}
