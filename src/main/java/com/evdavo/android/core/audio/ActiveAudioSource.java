/*
 * Wraps a prepared audio URL so that equality and hash depend only on that URL, and two instances
 * built from the same string compare equal.
 */
package com.evdavo.android.core.audio;

import java.util.Objects;

/**
 * The URL the player has prepared. Two sources are equal when their URLs are, so replaying the same
 * URL keeps the player's position.
 */
public class ActiveAudioSource {
    private final String audioURL;

    public ActiveAudioSource(final String audioURL) {
        this.audioURL = audioURL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class check rather than instanceof, so a subclass instance never equals a plain
        // one; Objects.equals also makes two null URLs equal.
        if (o == null || getClass() != o.getClass()) return false;
        ActiveAudioSource that = (ActiveAudioSource) o;
        return Objects.equals(audioURL, that.audioURL);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(audioURL);
    }
}
