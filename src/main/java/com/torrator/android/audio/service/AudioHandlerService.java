/*
 * Base class for a foreground media service that plays streaming audio sources through a
 * subclass-built audio handler and reflects its state in a MediaSession, a notification, wake and
 * Wi-Fi locks, and weakly held listeners. Start intents carry a Serializable source under
 * EXTRA_AUDIO_SOURCE; onStartCommand offers it to the subclass hook and otherwise plays it after
 * audio focus is granted. The handler's listener callbacks (playerStarted, playerStopped and the
 * rest) drive the session state, the notification, the locks and the listener fan-out. The current
 * source is kept in memory and also serialized to a cache file, so getCurrentStreamingAudioSource
 * can reload it lazily after the service is recreated.
 */
package com.torrator.android.audio.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.torrator.android.audio.AudioHandler;
import com.torrator.android.audio.AudioHandlerListener;
import com.torrator.android.audio.model.AudioMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;

/**
 * T is the audio source type, L the listener type fired by the callbacks, and A the handler
 * created by createAudioHandler; subclasses supply the notification content, track navigation and
 * metadata.
 */
public abstract class AudioHandlerService<T extends StreamingAudioSource,
		L extends AudioHandlerServiceListener<T>,
		A extends AudioHandler<T, ? extends AudioHandlerListener>>
		extends MediaBrowserServiceCompat
		implements AudioHandlerListener<T> {
	
	/**
	 * File in the app cache directory that holds the last source as a Java-serialized object.
	 */
	private static final String CACHED_AUDIO_SOURCE_FILENAME = "last.audiosource";
	
	public static final String DEFAULT_NOTIFICATION_CHANNEL = "Audio";
	/**
	 * Intent extra key whose value is read back with getSerializableExtra and cast to T.
	 */
	public static final String EXTRA_AUDIO_SOURCE = "audioHandler_audioSource";
	
	private final int notificationID;
	private final String notificationChannel;
	/**
	 * When null, the wake lock is acquired with no timeout.
	 */
	private final Long wakeLockTimeoutMillis;
	/**
	 * When true, stopping playback leaves a dismissable notification. When false, the notification
	 * is removed together with the foreground state.
	 */
	private final boolean showNotificationOnStop;
	
	/**
	 * Weak references let a listener be collected without first unregistering. The copy-on-write
	 * list means iterating during callbacks works over a snapshot, so the binder may add or remove
	 * entries at the same time.
	 */
	private final List<WeakReference<L>> listenerReferences;
	
	private A audioHandler;
	private MediaSessionCompat mediaSession;
	/**
	 * Action mask last applied to stateBuilder; it is compared on every source change to decide
	 * whether to rebuild the builder.
	 */
	private long currentPlaybackActions;
	private PlaybackStateCompat.Builder stateBuilder;
	
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;
	
	/**
	 * Stays null until it is set or lazily loaded from the cache file.
	 */
	private T currentStreamingAudioSource;
	
	public AudioHandlerService(int notificationID) {
		// Uses the default channel, a wake lock without timeout, and a notification kept after
		// stop.
		this(notificationID, DEFAULT_NOTIFICATION_CHANNEL, null, true);
	}
	
	public AudioHandlerService(
			int notificationID,
			String notificationChannel,
			Long wakeLockTimeoutMillis,
			boolean showNotificationOnStop
	) {
		super();
		
		this.notificationID = notificationID;
		this.notificationChannel = notificationChannel;
		this.wakeLockTimeoutMillis = wakeLockTimeoutMillis;
		this.showNotificationOnStop = showNotificationOnStop;
		
		listenerReferences = new CopyOnWriteArrayList<>();
	}
	
	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(this.getClass().getSimpleName(), "onStartCommand()");
		Log.d(this.getClass().getSimpleName(), "flags: " + flags);
		Log.d(this.getClass().getSimpleName(), "startId: " + startId);
		
		// This will handle Media Button intents
		if (MediaButtonReceiver.handleIntent(mediaSession, intent) != null) {
			return START_STICKY;
		}
		
		final T streamingAudioSource;
		if (intent != null) {
			streamingAudioSource = (T) intent.getSerializableExtra(EXTRA_AUDIO_SOURCE);
		}
		else {
			streamingAudioSource = null;
		}
		
		// The subclass hook runs first; returning true means it handled the intent and the default
		// play logic is skipped.
		if (!onStartCommand(intent, streamingAudioSource)) {
			final T currentStreamingAudioSource = getCurrentStreamingAudioSource();
			if (streamingAudioSource != null) {
				// Same source already playing or loading: nothing happens. Same source but idle:
				// it is replayed. A different source, or no current one: it is played.
				final boolean streamChanged = (currentStreamingAudioSource == null) ||
						!currentStreamingAudioSource.equals(streamingAudioSource);
				
				if (streamChanged || (!getAudioHandler().isPlaying() && !getAudioHandler().isLoading())) {
					playAudio(streamingAudioSource);
				}
			}
		}

		// Promotes the service to the foreground, but only when a current source exists, either
		// from the intent or reloaded from the cache.
		updateAudioNotification(true);

		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// On Android O and above the channel must exist before updateAudioNotification posts to
		// it.
		createNotificationChannel();
		
		final PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		if (powerManager != null) {
			// A partial wake lock keeps the CPU running with the screen off. It is only created
			// here; acquireLocks takes it when playback starts.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getSimpleName() + "::PowerLock");
		}
		
		final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			// A high-performance Wi-Fi lock keeps the radio active while streaming. Like the wake
			// lock, it is held only between playerStarted and playerStopped.
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, this.getClass().getSimpleName() + "::WifiLock");
		}
		
		// The handler is built before the session, with no options; recreateAudioHandler can
		// replace it later with options.
		audioHandler = createAudioHandler(null);
		
		// Create a new MediaSession
		final ComponentName receiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
		// The MediaButtonReceiver component lets hardware and headset button events reach this
		// session.
		mediaSession = new MediaSessionCompat(getApplicationContext(), this.getClass().getSimpleName(), receiver, null);
		mediaSession.setCallback(createMediaSessionHandler());
		mediaSession.setFlags(
				MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
						MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
		);
		
		// Publishes the session token so MediaBrowser clients can connect to it.
		setSessionToken(mediaSession.getSessionToken());
		
		// stateBuilder is still null here, so the initial action mask is always built and
		// published.
		updatePlaybackStateIfNecessary();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mediaSession != null) {
			mediaSession.release();
		}
		
		if (audioHandler != null) {
			audioHandler.destroy();
		}
		
		releaseLocks();
	}
	
	// MediaBrowser bind requests go to the superclass;
	// onInternalBind() supplies the binder for all other bind requests
	
	@Nullable
	@Override
	public final IBinder onBind(Intent intent) {
		if (MediaBrowserServiceCompat.SERVICE_INTERFACE.equals(intent.getAction())) {
			return super.onBind(intent);
		}
		else {
			return onInternalBind(intent);
		}
	}
	
	/**
	 * Subclasses may override this to return their own binder; the default wraps this service.
	 */
	protected IBinder onInternalBind(Intent intent) {
		return new AudioHandlerServiceBinder<>(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Once a client unbinds, the service stops itself if nothing is active; while audio is
		// playing it keeps running as a started service.
		if (
				audioHandler == null ||
				audioHandler.isStopped() ||
				audioHandler.isDestroyed()
		) {
			stopSelf();
		}
		
		return super.onUnbind(intent);
	}
	
	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id doubles as its visible name. Low importance keeps updates silent.
			final NotificationChannel notificationChannel = new NotificationChannel(
					this.notificationChannel,
					this.notificationChannel,
					NotificationManager.IMPORTANCE_LOW
			);
			
			final NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		
	}
	
	/**
	 * This method will send a new intent to start the AudioHandlerService in the foreground.
	 * After receiving the intent, the service will be renewed using {@link #onStartCommand(Intent, int, int)}
	 *
	 * @param streamingAudioSource The audio source to start the service with, which will be automatically played
	 */
	public void restartServiceAndPlayAudio(T streamingAudioSource) {
		// getClass() targets the concrete subclass, so the intent reaches this same service.
		final Intent intent = new Intent(getApplicationContext(), this.getClass());
		intent.putExtra(EXTRA_AUDIO_SOURCE, streamingAudioSource);
		// On O and above this requires startForeground shortly after; onStartCommand calls
		// updateAudioNotification(true) for that.
		ContextCompat.startForegroundService(getApplicationContext(), intent);
	}
	
	/**
	 * Begins playback of the given source, unless that same source is
	 * already playing or loading. Playback only starts once audio focus
	 * has been granted.
	 */
	protected boolean playAudio(T streamingAudioSource) {
		if (streamingAudioSource != null) {
			final T currentStreamingAudioSource = getCurrentStreamingAudioSource();
			final boolean streamChanged = (currentStreamingAudioSource == null) ||
					! currentStreamingAudioSource.equals(streamingAudioSource);
			
			// && binds tighter than ||, so the test reads: streamChanged || (!playing &&
			// !loading).
			if (
					streamChanged ||
							! getAudioHandler().isPlaying() &&
							! getAudioHandler().isLoading()
			) {
				// Make sure we have audio focus
				if (audioHandler != null && audioHandler.requestAudioFocus()) {
					// The source is recorded and persisted before the handler starts, so any
					// callbacks it triggers already see the new source.
					setCurrentStreamingAudioSource(streamingAudioSource);
					audioHandler.playAudio(streamingAudioSource);
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Acts only when the handler has stopped. It goes through a start intent so the service is
	 * foregrounded again before playback.
	 */
	protected void resumeAudio() {
		final T currentStreamingAudioSource = getCurrentStreamingAudioSource();
		if (
				currentStreamingAudioSource != null &&
				audioHandler != null &&
				audioHandler.isStopped()
		) {
			restartServiceAndPlayAudio(currentStreamingAudioSource);
		}
	}
	
	/**
	 * Both pause and stop from the media session end up here.
	 */
	protected void stopAudio() {
		// First, the audioHandler instance must not be null
		if (audioHandler != null) {
			audioHandler.stopAudio();
		}
	}
	
	/**
	 * Builds the notification from the current source. With asForeground it becomes the foreground
	 * notification; otherwise it is posted as an ordinary, non-ongoing one that the user can
	 * dismiss. Without a source nothing is posted.
	 */
	protected final void updateAudioNotification(boolean asForeground) {
		final NotificationCompat.Builder notification = new NotificationCompat.Builder(this, notificationChannel);
		notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		
		if (getCurrentStreamingAudioSource() != null) {
			buildAudioNotification(notification, getCurrentStreamingAudioSource());
			
			if (asForeground) {
				startForeground(notificationID, notification.build());
			}
			else {
				final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notification.setOngoing(false);
				notificationManager.notify(notificationID, notification.build());
			}
		}
	}
	
	/**
	 * Maps handler state onto the session: loading to BUFFERING, playing to PLAYING, anything else
	 * to PAUSED, and no handler to STOPPED. Position is unknown and speed 0. If getAudioMetadata
	 * returns null, neither metadata nor state is updated, but the button receiver below is still
	 * set.
	 */
	protected void updateMediaSession() {
		final AudioMetadata audioMetadata = getAudioMetadata(getCurrentStreamingAudioSource());
		if (audioMetadata != null) {
			final MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder()
					.putText(MediaMetadataCompat.METADATA_KEY_ARTIST, audioMetadata.getArtist())
					.putText(MediaMetadataCompat.METADATA_KEY_TITLE, audioMetadata.getTrack())
					.putText(MediaMetadataCompat.METADATA_KEY_ALBUM, audioMetadata.getAlbum());
			
			if (audioMetadata.getArt() != null) {
				metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, audioMetadata.getArt());
			}
			
			Log.v(this.getClass().getSimpleName(), "Updating media session metadata");
			mediaSession.setMetadata(metaBuilder.build());
			
			if (audioHandler != null) {
				if (audioHandler.isLoading()) {
					stateBuilder.setState(
							PlaybackStateCompat.STATE_BUFFERING,
							PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
							0
					);
				}
				else if (audioHandler.isPlaying()) {
					stateBuilder.setState(
							PlaybackStateCompat.STATE_PLAYING,
							PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
							0
					);
				}
				else {
					stateBuilder.setState(
							PlaybackStateCompat.STATE_PAUSED,
							PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
							0
					);
				}
			}
			else {
				stateBuilder.setState(
						PlaybackStateCompat.STATE_STOPPED,
						PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
						0
				);
			}
			
			mediaSession.setPlaybackState(stateBuilder.build());
		}
		
		final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call.
		final PendingIntent mediaButtonPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mediaSession.setMediaButtonReceiver(mediaButtonPendingIntent);
	}
	
	protected final void cancelAudioNotification() {
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationID);
	}
	
	private void acquireLocks() {
		// The isHeld checks mean repeated playerStarted calls acquire each lock only once.
		if (wakeLock != null && !wakeLock.isHeld()) {
			if (wakeLockTimeoutMillis != null) {
				wakeLock.acquire(wakeLockTimeoutMillis);
			}
			else {
				wakeLock.acquire();
			}
		}
		
		if (wifiLock != null && !wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}
	
	private void releaseLocks() {
		// Releasing only held locks keeps a second playerStopped, or onDestroy after a stop, from
		// releasing an unheld lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}
	
	// Methods for subclasses to implement or override
	
	protected abstract boolean onStartCommand(@Nullable Intent intent, @Nullable T streamingAudioSource);
	protected abstract void buildAudioNotification(NotificationCompat.Builder notification, T streamingAudioSource);
	/**
	 * Called once from onCreate with null options, and again by recreateAudioHandler with
	 * caller-supplied options.
	 */
	protected abstract A createAudioHandler(@Nullable Bundle audioHandlerOptions);
	protected abstract void gotoNextAudioSource();
	protected abstract void gotoPreviousAudioSource();
	protected abstract void fastForwardAudioSource();
	protected abstract void rewindAudioSource();
	/**
	 * May receive null when there is no current source. Returning null skips the session metadata
	 * and state update.
	 */
	protected abstract AudioMetadata getAudioMetadata(@Nullable T streamingAudioSource);
	
	@Nullable
	@Override
	public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
		// A null root refuses MediaBrowser connections, so the session is reachable only through
		// its token and media buttons.
		return null;
	}
	
	@Override
	public void onLoadChildren(
			@NonNull String parentId,
			@NonNull Result<List<MediaBrowserCompat.MediaItem>> result
	) {
	
	}
	
	/**
	 * The default mask is play, pause, play/pause, next and previous. Overrides that change it at
	 * runtime take effect on the next source change through updatePlaybackStateIfNecessary.
	 */
	protected long getSupportedPlaybackActions() {
		return PlaybackStateCompat.ACTION_PLAY |
				PlaybackStateCompat.ACTION_PAUSE |
				PlaybackStateCompat.ACTION_PLAY_PAUSE |
				PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
				PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
	}
	
	protected A getAudioHandler() {
		return audioHandler;
	}
	
	protected List<WeakReference<L>> getListenerReferences() {
		return listenerReferences;
	}
	
	public MediaSessionCompat getMediaSession() {
		return mediaSession;
	}
	
	/**
	 * The replacement is installed before the old handler is torn down. If the old one was still
	 * active, playerStopped runs to release the locks, update the notification and notify
	 * listeners.
	 */
	protected void recreateAudioHandler(@Nullable Bundle audioHandlerOptions) {
		final A oldAudioHandler = audioHandler;
		audioHandler = createAudioHandler(audioHandlerOptions);
		
		if (oldAudioHandler != null) {
			// Report the stop if the old AudioHandler was still active
			if (!oldAudioHandler.isStopped()) {
				playerStopped();
			}
			
			oldAudioHandler.destroy();
		}
	}
	
	protected void updatePlaybackStateIfNecessary() {
		final long playbackActions = getSupportedPlaybackActions();
		
		// Rebuilds the builder only when the action mask changes. This matters if a subclass
		// varies getSupportedPlaybackActions at runtime.
		if (stateBuilder == null || playbackActions != currentPlaybackActions) {
			currentPlaybackActions = playbackActions;
			// The fresh builder holds only actions; updateMediaSession fills in the state on the
			// next callback.
			stateBuilder = new PlaybackStateCompat.Builder().setActions(getSupportedPlaybackActions());
			
			if (mediaSession != null) {
				mediaSession.setPlaybackState(stateBuilder.build());
			}
		}
	}
	
	public T getCurrentStreamingAudioSource() {
		// If the cache file is missing or unreadable the field stays null, and the file is tried
		// again on the next call.
		if (currentStreamingAudioSource == null) {
			currentStreamingAudioSource = readCachedAudioSource();
		}
		
		return currentStreamingAudioSource;
	}
	
	public void setCurrentStreamingAudioSource(T currentStreamingAudioSource) {
		this.currentStreamingAudioSource = currentStreamingAudioSource;
		// Persisting null deletes the cache file. Refreshing the actions lets a changed mask reach
		// the session.
		writeCachedAudioSource(currentStreamingAudioSource);
		updatePlaybackStateIfNecessary();
	}
	
	// Serialization methods
	
	protected boolean writeCachedAudioSource(T audioSource) {
		// Each write replaces the whole file, so only the latest source is kept.
		final File destinationFile = new File(getCacheDir(), CACHED_AUDIO_SOURCE_FILENAME);
		
		if (audioSource != null) {
			try (
					final ObjectOutputStream objectOutputStream = new ObjectOutputStream(
							new FileOutputStream(destinationFile)
					)
			) {
				objectOutputStream.writeObject(audioSource);
			}
			catch (IOException e) {
				Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
				
				return false;
			}
		}
		else {
			// A null source clears the cache; false signals that nothing was written.
			FileUtils.deleteQuietly(destinationFile);
			return false;
		}
		
		return true;
	}
	
	@Nullable
	private T readCachedAudioSource() {
		final File sourceFile = new File(getCacheDir(), CACHED_AUDIO_SOURCE_FILENAME);
		if (sourceFile.exists()) {
			T audioSource = null;
			
			try (
					final ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(sourceFile))
			) {
				// Read or class errors are logged and yield null, so a corrupt cache acts like no
				// cache.
				audioSource = (T) objectInputStream.readObject();
			}
			catch (IOException | ClassNotFoundException e) {
				Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
			}
			
			return audioSource;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Subclasses can override this to return a subclass of MediaSessionHandler with extra
	 * behaviour.
	 */
	protected MediaSessionHandler createMediaSessionHandler() {
		return new MediaSessionHandler();
	}
	
	/**
	 * Routes transport controls to the service. Play resumes the current source, pause and stop
	 * both stop it, and the remaining controls go to the abstract navigation hooks.
	 */
	public class MediaSessionHandler extends MediaSessionCompat.Callback {
		
		protected MediaSessionHandler() {
		}
		
		@Override
		public void onCommand(String command, Bundle extras, ResultReceiver cb) {
			// Custom commands are only logged.
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onCommand()");
		}
		
		@Override
		public void onPlay() {
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onPlay()");
			resumeAudio();
		}
		
		@Override
		public void onPause() {
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onPause()");
			stopAudio();
		}
		
		@Override
		public void onStop() {
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onStop()");
			stopAudio();
		}
		
		@Override
		public void onSkipToNext() {
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onSkipToNext()");
			gotoNextAudioSource();
		}
		
		@Override
		public void onSkipToPrevious() {
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onSkipToPrevious()");
			gotoPreviousAudioSource();
		}
		
		@Override
		public void onRewind() {
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onRewind()");
			rewindAudioSource();
		}
		
		@Override
		public void onFastForward() {
			Log.d(this.getClass().getSimpleName(), "MediaSessionHandler.onFastForward()");
			fastForwardAudioSource();
		}
		
	}
	
	// AudioHandlerListener<T> Implementation
	
	@Override
	public void playerStarted(T streamingAudioSource) {
		// Records and persists the source before anything else, so the notification and session
		// built below describe it.
		setCurrentStreamingAudioSource(streamingAudioSource);

		// Activate media session
		mediaSession.setActive(true);

		// Acquire wake and Wi-Fi locks
		acquireLocks();
		
		updateAudioNotification(true);
		updateMediaSession();

		// Listeners are notified only with a non-null source, matching the non-null contract of
		// onPlayAudio.
		if (streamingAudioSource != null) {
			for (WeakReference<L> audioHandlerServiceListenerReference : getListenerReferences()) {
				final AudioHandlerServiceListener<T> listener = audioHandlerServiceListenerReference.get();
				if (listener != null) {
					listener.onPlayAudio(streamingAudioSource);
				}
			}
		}
		else {
			Log.w(this.getClass().getSimpleName(), "playerStarted() was called with a null currentStreamingAudioSource.");
		}
	}
	
	@Override
	public void playerStopped() {
		// Re-persists the last source so resume and the binder can still find it after a stop.
		writeCachedAudioSource(getCurrentStreamingAudioSource());
		
		if (showNotificationOnStop) {
			// DETACH keeps the notification while leaving the foreground; it is then re-posted as
			// non-ongoing.
			ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
			updateAudioNotification(false);
		}
		else {
			// Removes the notification together with the foreground state.
			stopForeground(true);
		}
		
		updateMediaSession();
		releaseLocks();

		for (WeakReference<L> listenerReference : getListenerReferences()) {
			final L listener = listenerReference.get();
			if (listener != null) {
				listener.onStopAudio(getCurrentStreamingAudioSource());
			}
		}
	}
	
	@Override
	public void playerLoading() {
		updateMediaSession();
		
		for (WeakReference<L> listenerReference : getListenerReferences()) {
			final L listener = listenerReference.get();
			if (listener != null) {
				listener.onLoadingAudio(getCurrentStreamingAudioSource());
			}
		}
	}
	
	@Override
	public void playerChanging() {
		// Only the session state is refreshed; listeners are not told about changes.
		updateMediaSession();
	}
	
	@Override
	public void audioFailed(Exception error) {
		updateMediaSession();
		
		for (WeakReference<L> listenerReference : getListenerReferences()) {
			final L listener = listenerReference.get();
			if (listener != null) {
				// Listeners receive the current source, which may be null.
				listener.onAudioFailed(getCurrentStreamingAudioSource());
			}
		}
	}
	
}
