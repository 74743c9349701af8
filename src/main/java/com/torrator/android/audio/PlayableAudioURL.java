/*
 * Holds one audio source plus the stream URLs to try for it, and hands out copies of the source
 * pointed at each URL in turn. The single-argument constructor makes the source's own URL the only
 * candidate.
 */
package com.torrator.android.audio;

import com.torrator.android.audio.service.StreamingAudioSource;

import java.util.Collections;
import java.util.List;

public class PlayableAudioURL<T extends StreamingAudioSource> {

    private final List<String> playableURLs;
    private final T audioSource;
    private int audioIndex;

    public PlayableAudioURL(final T audioSource) {
        this(audioSource, Collections.singletonList(audioSource.getAudioUrl()));
    }

    public PlayableAudioURL(final T audioSource, final List<String> playableURLs) {
        this.audioSource = audioSource;
        this.playableURLs = playableURLs;
    }

    public String getAudioUrl() {
        return this.audioSource.getAudioUrl();
    }

    public T getNextPlayableAudioSource() {
        if (hasNextPlayableAudioURL()) {
            // Post-increment: with two URLs, the first two calls yield sources for index 0 and 1,
            // and the third returns null.
            return audioSource.withNewAudioUrl(playableURLs.get(audioIndex++));
        } else {
            // Running out rewinds the index to zero, so a later pass starts again from the first
            // URL.
            audioIndex = 0;
            return null;
        }
    }

    public boolean hasNextPlayableAudioURL() {
        return audioIndex < playableURLs.size();
    }
}
