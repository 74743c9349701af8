/*
 * Background web service task that fetches several programs in one request by passing the ID array
 * to the program proxy's POST lookup. It stays abstract, so subclasses supply the result handling.
 */
package com.evdavo.android.core.task;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;
import com.evdavo.android.core.task.ws.WebServiceTask;

public abstract class DownloadProgramsTask extends WebServiceTask<Integer[], ProgramEntity[]> {

    @Override
    protected ProgramEntity[] callWebservice(Integer[] programIDs) throws WebServiceException {
        return ProxyFactory.getInstance().getProgramProxy().getByIDs(programIDs);
    }
}
