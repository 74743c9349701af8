/*
 * Creates an audio session on the web service for one show, sending its show ID, audio stream ID
 * and the configured channel; subclasses still supply WebServiceTask's success and failure
 * handlers.
 */
package com.evdavo.android.core.task.ws;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.model.Show;
import com.evdavo.android.core.model.api.AudioSessionEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

public abstract class CreateAudioSessionTask extends WebServiceTask<Show, AudioSessionEntity>
{
	@Override
	protected AudioSessionEntity callWebservice(Show show) throws WebServiceException
	{
		return ProxyFactory.getInstance().getAudioSessionProxy().createAudioSession(show.getEntity().getShowID(),
				show.getEntity().getAudioStreamID(), Configuration.getInstance().getChannel());
	}
}
