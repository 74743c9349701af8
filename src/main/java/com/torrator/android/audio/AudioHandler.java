package com.torrator.android.audio;

import android.os.Handler;
import android.os.Looper;

import com.torrator.android.audio.service.StreamingAudioSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Base player that holds listeners and a state. Each on* callback sets the state first, then
 * notifies listeners in the order they were added.
 */
public abstract class AudioHandler<
    T extends StreamingAudioSource,
    L extends AudioHandlerListener<T>> {

    protected final List<L> audioHandlerListeners;

    protected final Handler mainHandler;

    /**
     * Volatile so the is* checks see the latest state on any thread.
     */
    protected volatile AudioPlayerState audioPlayerState;

    public AudioHandler(final L audioHandlerListener) {
        // The constructor's listener is always first in the list. Null and duplicate listeners are
        // not rejected.
        audioHandlerListeners = new ArrayList<>();
        audioHandlerListeners.add(audioHandlerListener);
        mainHandler = new Handler(Looper.getMainLooper());
        audioPlayerState = AudioPlayerState.STOPPED;
    }

    /**
     * The list is not synchronized. Add only on the thread that fires the on* callbacks, and never
     * from inside a callback, or the notify loops throw ConcurrentModificationException.
     */
    public void addListener(final L audioHandlerListener) {
        audioHandlerListeners.add(audioHandlerListener);
    }

    /**
     * Returns true if the audio manager is currently playing audio.
     *
     * @return True if the manager is currently playing audio
     */
    public boolean isPlaying() {
        return AudioPlayerState.PLAYING == audioPlayerState;
    }

    /**
     * Indicates if the player is in the process of loading.
     *
     * @return True if the player is loading
     */
    public boolean isLoading() {
        return AudioPlayerState.LOADING == audioPlayerState;
    }

    /**
     * Returns true if the audio manager is currently stopped but is able to be used.
     *
     * @return True if the manager is currently stopped
     */
    public boolean isStopped() {
        return AudioPlayerState.STOPPED == audioPlayerState;
    }

    /**
     * Returns true if the audio manager has been destroyed and is no longer usable.
     *
     * @return True if the audio player has been destroyed
     */
    public boolean isDestroyed() {
        return AudioPlayerState.DESTROYED == audioPlayerState;
    }

    /**
     * Listeners are cleared, so later on* calls still change the state but notify no one.
     */
    public void destroy() {
        audioHandlerListeners.clear();
        audioPlayerState = AudioPlayerState.DESTROYED;
    }

    /**
     * Starts goes through the process of playing the audio source.
     *
     * @param audioSource The audio source to play
     */
    public abstract void playAudio(final T audioSource);

    /**
     * Stops the audio that is currently playing.
     */
    public abstract void stopAudio();

    /**
     * Attempts to request audio focus.
     *
     * @return True if the audio focus was successfully granted
     */
    public abstract boolean requestAudioFocus();

    /**
     * Method is called when the audio source is loading or buffering.
     */
    protected void onPlayerLoading() {
        audioPlayerState = AudioPlayerState.LOADING;
        for (final L audioHandlerListener : audioHandlerListeners) {
            audioHandlerListener.playerLoading();
        }
    }

    /**
     * Method is called on once the audio source has started playing.
     *
     * @param audioSource The audio source that is playing
     */
    protected void onAudioStarted(final T audioSource) {
        audioPlayerState = AudioPlayerState.PLAYING;
        for (final L audioHandlerListener : audioHandlerListeners) {
            audioHandlerListener.playerStarted(audioSource);
        }
    }

    /**
     * Method is called when the player has stopped.
     */
    protected void onAudioStopped() {
        audioPlayerState = AudioPlayerState.STOPPED;
        for (final L audioHandlerListener : audioHandlerListeners) {
            audioHandlerListener.playerStopped();
        }
    }

    protected void onAudioFailedToPlay(final Exception e) {
        // A failure ends in STOPPED, the same state as a normal stop. Only listeners see the
        // exception, and it can be null.
        audioPlayerState = AudioPlayerState.STOPPED;
        for (final L audioHandlerListener : audioHandlerListeners) {
            audioHandlerListener.audioFailed(e);
        }
    }

    public void runOnHandler(final Runnable runnable) {
        // Runs inline when already on the main thread; otherwise the runnable is queued on the
        // main looper and runs later.
        if (mainHandler.getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
