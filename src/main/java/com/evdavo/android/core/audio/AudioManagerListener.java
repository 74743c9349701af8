package com.evdavo.android.core.audio;

/**
 * playerStopped and playerChanging can be called from a background executor thread, not only the
 * thread that created the manager.
 */
public interface AudioManagerListener {
    /**
     * The media player has stopped, we can now start another audio, if required
     */
    void playerStopped();

    /**
     * The media player is preparing the session
     */
    void playerLoading();

    /**
     * The media player is playing
     */
    void playerStarted();

    /**
     * The player is about to change because a new audio was selected
     */
    void playerChanging();

    /**
     * The audio has failed to play
     */
    void audioFailed();
}
