/*
 * Singleton that keeps the channel's now-playing program schedule: construction starts a
 * background fetch, call() queries the now-playing endpoint for the configured channel, and the
 * navigation methods step through the last successfully fetched data.
 */
package com.evdavo.android.core.service.nowplaying;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

/**
 * Keeps an updated copy of the current "Now Playing" information
 */
public class NowPlayingProgramService extends NowPlayingService {
    /**
     * Repeats the superclass constructor's fetch(null); while that request is still pending, the
     * repeat starts nothing new.
     */
    private NowPlayingProgramService() {
        //load immediately
        this.fetch(null);
    }

    /**
     * Until a fetch has succeeded, nowPlaying is null and this returns null, so callers such as
     * the scanner's timer skip that step.
     */
    public Program getNextProgram(Program program) {
        return nowPlaying != null ? nowPlaying.getNextProgram(program) : null;
    }
    
    public Program getPreviousProgram(Program program) {
    	return nowPlaying != null ? nowPlaying.getPreviousProgram(program) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NowPlayingEntity call() throws WebServiceException {
        return ProxyFactory.getInstance().getNowPlayingProxy().getNowPlaying(Configuration.getInstance().getChannel());
    }

    /**
     * Singleton instance
     */
    private static NowPlayingProgramService instance;

    public static synchronized NowPlayingProgramService getInstance() {
        if (instance == null) {
            instance = new NowPlayingProgramService();
        }

        return instance;
    }
}
