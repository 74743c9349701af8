/*
 * Posts a listening-time record to the audio session endpoint in the background. Success needs no
 * action and failure is only logged, so callers get no feedback.
 */
package com.evdavo.android.core.task;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.TimeSpentListeningEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;
import com.evdavo.android.core.task.ws.WebServiceTask;
import com.evdavo.android.core.util.Log;

public class RecordTimeSpentListeningTask extends WebServiceTask<TimeSpentListeningEntity, Void> {

    @Override
    protected Void callWebservice(TimeSpentListeningEntity entity) throws WebServiceException {

        ProxyFactory.getInstance().getAudioSessionProxy().setTimeSpentListening(entity);
        // Void result; the endpoint returns nothing.
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        // do nothing for success
    }

    @Override
    protected void onFail(WebServiceException e) {
        Log.e(getClass().getSimpleName(), e.getMessage(), e);
    }
}
