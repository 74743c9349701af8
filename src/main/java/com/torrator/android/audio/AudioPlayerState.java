/*
 * Lifecycle states of an audio handler; DESTROYED marks it unusable.
 */
package com.torrator.android.audio;

public enum AudioPlayerState {

    STOPPING, STOPPED, LOADING, PLAYING, PREPARING, DESTROYED
}
