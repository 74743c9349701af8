/*
 * Lazily created singleton that builds REST proxies for each endpoint interface against the API
 * root read from Configuration when the instance is made. Each getter delegates to createProxy on
 * every call, and nothing is cached here.
 */
package com.evdavo.android.core.service.rest;

import com.alretia.resty.android.URLRestProxyFactory;
import com.evdavo.android.core.Configuration;

public class ProxyFactory {

    private static ProxyFactory instance = null;

    private final URLRestProxyFactory restProxyFactory = new URLRestProxyFactory(Configuration.getInstance().getAPIRoot());

    private ProxyFactory() {
    }

    public AudioSessionProxy getAudioSessionProxy() {
        return restProxyFactory.createProxy(AudioSessionProxy.class);
    }

    public NewsProxy getNewsProxy() {
        return restProxyFactory.createProxy(NewsProxy.class);
    }

    public NowPlayingProxy getNowPlayingProxy() {
        return restProxyFactory.createProxy(NowPlayingProxy.class);
    }

    public ProgramProxy getProgramProxy() {
        return restProxyFactory.createProxy(ProgramProxy.class);
    }

    public ShortCodeProxy getShortCodeProxy() {
        return restProxyFactory.createProxy(ShortCodeProxy.class);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ProxyFactory getInstance() {

        if (instance == null) {
            instance = new ProxyFactory();
        }

        return instance;
    }
}
