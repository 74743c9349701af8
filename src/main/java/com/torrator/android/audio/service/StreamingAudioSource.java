/*
 * Base of the serialisable streaming sources: subclasses give the audio URL and a copy with
 * another URL, and this class holds the mutable playback position they all share.
 */
package com.torrator.android.audio.service;

import java.io.Serializable;

/**
 * A source of streamed audio. Sources are Serializable: they travel in intents and are written to
 * the cache as the last played source.
 */
public abstract class StreamingAudioSource implements Serializable {

    /**
     * Playback position in milliseconds; null means the stream's default position.
     */
    private Long position;

    /**
     * @return the URL of the audio, or of a playlist of audio URLs
     */
    public abstract String getAudioUrl();

    /**
     * Creates a copy of this source that plays another URL, e.g. an entry of this source's playlist.
     *
     * @param audioUrl the URL the copy plays
     * @return the new source
     */
    public abstract <S extends StreamingAudioSource> S withNewAudioUrl(String audioUrl);

    public Long getPosition() {
        return position;
    }

    /**
     * No range check: any value is stored as given, and null sends playback back to the stream's
     * default position.
     */
    public void setPosition(Long position) {
        this.position = position;
    }
}
