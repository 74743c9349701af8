package com.torrator.android.audio;

import com.torrator.android.audio.service.StreamingAudioSource;

/**
 * Adds session id and pause callbacks; a pause is reported through playerPaused instead of the
 * stop callback.
 */
public interface StreamingAudioPlayerListener<T extends StreamingAudioSource> extends AudioHandlerListener<T>{

    /**
     * Called when the audio session id of the player changes
     *
     * @param sessionID Integer representing audioSessionId
     */
    void audioSessionIDChanged(int sessionID);

    /**
     * Called when playback has been paused.
     */
    void playerPaused();
}
