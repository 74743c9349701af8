/*
 * States AudioManager moves through while preparing, playing and stopping audio.
 */
package com.evdavo.android.core.audio;

public enum AudioPlayerStatus {
    STOPPING, STOPPED, PLAYING, PREPARING, DESTROYED
}
