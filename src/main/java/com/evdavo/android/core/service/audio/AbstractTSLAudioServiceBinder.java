/*
 * Base binder that gives clients of the audio service playback controls on the service's handler.
 * The pause and 30-second seek methods each call the handler returned by getAudioHandler, which
 * narrows the superclass handler to a streaming player of TSL audio sources. Scanning state and
 * scanner cancellation are left to subclasses.
 */
package com.evdavo.android.core.service.audio;

import com.evdavo.android.core.Constants;
import com.torrator.android.audio.StreamingAudioPlayer;
import com.torrator.android.audio.service.AudioHandlerServiceBinder;
import com.torrator.android.audio.service.StreamingAudioHandlerService;

public abstract class AbstractTSLAudioServiceBinder extends
        AudioHandlerServiceBinder<TSLAudioSource, TSLAudioServiceListener, StreamingAudioPlayer<TSLAudioSource>> {

    public AbstractTSLAudioServiceBinder(
            final StreamingAudioHandlerService<TSLAudioSource, TSLAudioServiceListener> streamingAudioHandlerService) {
        super(streamingAudioHandlerService);
    }

    /**
     * pauses the audio handler
     */
    public void pauseAudio() {
        // Passes false to the handler's pause; the flag's effect belongs to the handler.
        getAudioHandler().pauseAudio(false);
    }

    /**
     * seeks behind 30 seconds
     */
    public void seekBehind30() {
        // Seeks by the fixed step in Constants.THIRTY_SECONDS.
        getAudioHandler().seekBehind(Constants.THIRTY_SECONDS);
    }

    /**
     * seeks ahead 30 seconds
     */
    public void seekAhead30() {
        getAudioHandler().seekAhead(Constants.THIRTY_SECONDS);
    }

    /**
     * @return true when the audio handler is scanning, otherwise false.
     */
    public abstract boolean isScanning();

    /**
     * cancels the scanner
     */
    public abstract void cancelScanner();

    @Override
    public StreamingAudioPlayer<TSLAudioSource> getAudioHandler() {
        // Unchecked cast so callers get the streaming player's methods directly; it fails at
        // runtime if the handler is not a StreamingAudioPlayer.
        return (StreamingAudioPlayer<TSLAudioSource>) super.getAudioHandler();
    }
}
