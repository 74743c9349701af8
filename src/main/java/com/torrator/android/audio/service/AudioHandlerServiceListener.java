/*
 * Callbacks the service sends to bound listeners on play, load, stop and failure; only onPlayAudio
 * always receives a non-null source.
 */
package com.torrator.android.audio.service;

import androidx.annotation.Nullable;

public interface AudioHandlerServiceListener<T extends StreamingAudioSource> {
	
	void onPlayAudio(T streamingAudioSource);
	void onLoadingAudio(@Nullable T streamingAudioSource);
	void onStopAudio(@Nullable T streamingAudioSource);
	void onAudioFailed(@Nullable T streamingAudioSource);
	
}
