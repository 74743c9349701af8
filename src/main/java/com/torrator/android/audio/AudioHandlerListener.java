/*
 * Callbacks an audio handler invokes as playback loads, starts, stops or fails; playerStarted
 * receives the source now playing.
 */
package com.torrator.android.audio;

import com.torrator.android.audio.service.StreamingAudioSource;

public interface AudioHandlerListener<T extends StreamingAudioSource> {

    void playerLoading();

    void playerStopped();

    void playerStarted(final T audioSource);

    void playerChanging();

    void audioFailed(final Exception e);
}
