/*
 * Shadows AudioTrack so the reported playback head never passes the frames that wall-clock time
 * since the first play() allows.
 */
package com.evdavo.android.core.service.audio;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's audio output, playing in real time: Robolectric's AudioTrack counts every frame it is
 * given as played at once, which lets ExoPlayer drain its whole buffer in one go; here the playback
 * head moves no faster than the sample rate since play().
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {

  @RealObject private AudioTrack track;
  private long playedSince;

  @Override
  @Implementation
  protected void play() {
    super.play();
    // Only the first play() sets the start, so time goes on counting from it after any later pause
    // and play.
    if (playedSince == 0) {
      playedSince = System.nanoTime();
    }
  }

  @Override
  @Implementation
  protected int getPlaybackHeadPosition() {
    // At 44 100 Hz, for example, 0.5 s since play gives 22 050 frames. The minimum also keeps the
    // head from passing what the superclass counts.
    long frames = playedSince == 0 ? 0 : (System.nanoTime() - playedSince) * track.getSampleRate() / 1_000_000_000L;
    return (int) Math.min(super.getPlaybackHeadPosition(), frames);
  }
}
