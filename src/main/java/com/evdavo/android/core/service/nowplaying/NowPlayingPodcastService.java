/*
 * Singleton that keeps the channel's now-playing podcast data: getInstance creates it on first
 * use, construction starts a background fetch, and the inherited fetch task calls call() to query
 * the podcast endpoint for the configured channel.
 */
package com.evdavo.android.core.service.nowplaying;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

/**
 * Keeps an updated copy of the current "Now Playing" information
 */
public class NowPlayingPodcastService extends NowPlayingService {
    /**
     * Repeats the superclass constructor's fetch(null); while that request is still pending, the
     * repeat starts nothing new.
     */
    private NowPlayingPodcastService() {
        //load immediately
        this.fetch(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NowPlayingEntity call() throws WebServiceException {
        return ProxyFactory.getInstance().getNowPlayingProxy().getNowPlayingPodcasts(Configuration.getInstance().getChannel());
    }

    /**
     * Singleton instance
     */
    private static NowPlayingPodcastService instance;

    public static synchronized NowPlayingPodcastService getInstance() {
        if (instance == null) {
            instance = new NowPlayingPodcastService();
        }

        return instance;
    }
}
