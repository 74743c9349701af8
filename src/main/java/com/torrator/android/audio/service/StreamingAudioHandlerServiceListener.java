package com.torrator.android.audio.service;

import androidx.annotation.Nullable;

/**
 * Listener for Streaming Audio Handler Service events.
 * 
 * 
 * @param <T>
 *        The class used to encapsulate the Streaming Audio Source that should be played.
 */
public interface StreamingAudioHandlerServiceListener<T extends StreamingAudioSource> extends
    AudioHandlerServiceListener<T> {
  
  /**
   * Notification when the audio playback is paused.
   * 
   * @param streamingAudioSource
   *        The Audio Source that was paused.
   */
  void onPauseAudio(@Nullable T streamingAudioSource);
  
}
