package com.torrator.android.audio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.app.ServiceCompat;

import com.torrator.android.audio.StreamingAudioPlayer;
import com.torrator.android.audio.StreamingAudioPlayerListener;

import java.lang.ref.WeakReference;

/**
 * A Streaming Audio Handler Service for managing streaming audio playback.
 * 
 * 
 * @param <T>
 *        The class used to encapsulate the Streaming Audio Source
 *        information that should be played.
 * @param <L>
 *        The Listener for the Streaming Audio Handler Service.
 */
public abstract class 
  StreamingAudioHandlerService<T extends StreamingAudioSource, L extends StreamingAudioHandlerServiceListener<T>> 
  extends AudioHandlerService<T, L, StreamingAudioPlayer<T>> implements StreamingAudioPlayerListener<T> {
  
  /** The action suffix for pausing audio playback. */
  private static final String AUDIO_PLAYER_PAUSE_ACTION =
    ".ACTION_AUDIO_PAUSE";
  
  /** The receiver listening for the audio playback pause action. */
  private final PauseAudioReceiver pauseAudioReceiver;
  
  /** Whether or not to show the audio notification on pause. */
  private final boolean showNotificationOnPause;
  
  /**
   * When showNotificationOnPause is true, a pause leaves the foreground state but keeps the
   * notification. When it is false, the notification is removed along with the foreground state.
   */
  public StreamingAudioHandlerService(int notificationID, 
                                      String channelId, 
                                      Long wakeLockTimeoutMillis, 
                                      boolean showNotificationOnStop, 
                                      boolean showNotificationOnPause) {
    super(notificationID, 
          channelId, 
          wakeLockTimeoutMillis, 
          showNotificationOnStop);
    this.showNotificationOnPause = showNotificationOnPause;
    // The receiver is only created here. It is registered in onCreate, because the action name
    // needs the application context.
    this.pauseAudioReceiver = new PauseAudioReceiver();
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.torrator.android.audio.service.AudioHandlerService#
   * onCreate()
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // This runs after the base onCreate. It must stay paired with the unregister in onDestroy, or
    // the receiver outlives the service.
    registerReceiver(pauseAudioReceiver, 
      new IntentFilter(
        getAudioPlayerPauseAction(getApplicationContext())));
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.torrator.android.audio.service.AudioHandlerService#
   * onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Android throws IllegalArgumentException for a receiver that was never registered, so this
    // relies on onCreate having run.
    unregisterReceiver(pauseAudioReceiver);
  }
  
  /**
   * Pauses playback of the current Streaming Audio Source.
   */
  protected void pauseAudio() {
    // A pause request that arrives while there is no handler is silently ignored.
    if (getAudioHandler() != null) {
      getAudioHandler().pauseAudio(false);
    }
  }
  
  /**
   * Updates the position of the Current Audio Source.
   */
  protected void updateAudioSourcePosition() {
    T streamingAudioSource = getCurrentStreamingAudioSource();
    if (streamingAudioSource != null) {
      // This assumes a handler exists whenever there is a current source. The source is stored
      // back so the kept copy carries the new position.
      streamingAudioSource.setPosition(getAudioHandler()
                                        .getCurrentPosition());
      setCurrentStreamingAudioSource(streamingAudioSource);
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torrator.android.audio.service.AudioHandlerService#
   * createMediaSessionHandler()
   */
  @Override
  protected MediaSessionHandler createMediaSessionHandler() {
    return new StreamingMediaSessionHandler();
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.torrator.android.audio.StreamingAudioPlayerListener#
   * playerPaused()
   */
  @Override
  public void playerPaused() {
    // The position is captured first, so the notification, the media session and the listeners all
    // see where playback paused.
    updateAudioSourcePosition();
    if (showNotificationOnPause) {
      // DETACH leaves the notification shown after the service leaves the foreground. It is then
      // refreshed in its paused state.
      ServiceCompat.stopForeground(this, STOP_FOREGROUND_DETACH);
      updateAudioNotification(false);
    }
    else {
      stopForeground(true);
    }
    updateMediaSession();
    // Listeners are held weakly. Cleared references are skipped, not removed, and a listener may
    // receive a null source.
    for (WeakReference<L> listenerReference : getListenerReferences()) {
      L listener = listenerReference.get();
      if (listener != null) {
        listener.onPauseAudio(getCurrentStreamingAudioSource());
      }
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.torrator.android.audio.StreamingAudioPlayerListener#
   * playerStopped()
   */
  @Override
  public void playerStopped() {
    // The position is saved before the base stop handling runs, so the stored source reflects
    // where playback ended.
    updateAudioSourcePosition();
    super.playerStopped();
  }
  
  /**
   * returns the fully qualified Audio Payer Pause action name.
   * 
   * @param context
   *        The Application context.
   * @return The fully qualified audio player pause action name.
   */
  public static String getAudioPlayerPauseAction(Context context) {
    // For example, package "com.example.app" gives "com.example.app.ACTION_AUDIO_PAUSE", which
    // keeps the action distinct per app.
    return context.getPackageName() + AUDIO_PLAYER_PAUSE_ACTION;
  }
  
  /**
   * A Receiver used to listen for an audio pause action.
   */
  private class PauseAudioReceiver extends BroadcastReceiver {
    
    /*
     * (non-Javadoc)
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.
     * Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // Both this broadcast and the media session pause call reach the same null-checked
      // pauseAudio.
      StreamingAudioHandlerService.this.pauseAudio();
    }
    
  }
  
  /**
   * An implementation of the Media Session Handler.
   */
  protected class StreamingMediaSessionHandler extends
      MediaSessionHandler {
    
    /*
     * (non-Javadoc)
     * 
     * @see com.torrator.android.audio.service.
     * AudioHandlerService.MediaSessionHandler#onPause()
     */
    @Override
    public void onPause() {
      Log.d(getClass().getSimpleName(), "MediaSessionHandler.onPause()");
      StreamingAudioHandlerService.this.pauseAudio();
    }
    
  }
  
}
