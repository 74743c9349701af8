/*
 * Stores the shows returned for a program on that program and ignores failures.
 */
package com.evdavo.android.core.task;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.task.ws.RetrieveShowListTask;

public class RetrieveShowListTaskHandler extends RetrieveShowListTask {

    private final Program program;

    public RetrieveShowListTaskHandler(Program program) {
        this.program = program;
    }

    @Override
    protected void onSuccess(ShowEntity[] result) {

        // A null or empty result keeps whatever show entities the program already had rather than
        // clearing them.
        if (result != null && result.length > 0) {
            program.setShowEntities(result);
        }
    }

    @Override
    protected void onFail(WebServiceException exception) {
        // don't do anything on fail
    }
}
