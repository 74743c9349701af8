/*
 * Runs the foreground audio service that plays program shows and podcasts, builds their media
 * notification, and answers media-session and media-browser requests. Playback requests go through
 * playAudio, which avoids restarting a source that is already playing, and then pass to the
 * streaming base class and a playlist-capable player. A ScannerManager steps through programs: it
 * calls changeProgram to play each one and onProgramChangeFailed to carry on from a program that
 * failed. Its start and cancel events are passed on to weakly held listeners. The exit broadcast
 * and the sleep timer both end playback through stopAudio, which also cancels the scanner.
 */
package com.evdavo.android.core.service.audio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.evdavo.android.core.Extra;
import com.google.android.exoplayer2.util.Util;
import com.alretia.android.commons.task.TaskCallBackAdapter;
import com.alretia.android.commons.ui.BitmapLoader;
import com.alretia.resty.exception.WebServiceException;
import com.torrator.android.audio.PlaylistSupportedStreamingAudioPlayer;
import com.torrator.android.audio.StreamingAudioPlayer;
import com.torrator.android.audio.StreamingAudioPlayerListener;
import com.torrator.android.audio.model.AudioMetadata;
import com.torrator.android.audio.service.StreamingAudioHandlerService;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.BroadcastUtil;
import com.evdavo.android.core.app.activity.ProgramActivity;
import com.evdavo.android.core.model.AudioType;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.Show;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.api.NowPlayingProgramEntity;
import com.evdavo.android.core.service.SleepTimerListener;
import com.evdavo.android.core.service.SleepTimerService;
import com.evdavo.android.core.service.audio.manager.ScannerManager;
import com.evdavo.android.core.service.audio.manager.ScannerManagerListener;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.evdavo.android.core.service.nowplaying.NowPlayingPodcastService;
import com.evdavo.android.core.service.nowplaying.NowPlayingProgramService;
import com.evdavo.android.core.service.nowplaying.NowPlayingService;
import com.evdavo.android.core.task.ws.RetrieveProgramWithShowsTask;
import com.evdavo.android.core.task.ws.mediabrowser.MediaBrowserNowPlayingPodcastsTask;
import com.evdavo.android.core.task.ws.mediabrowser.MediaBrowserNowPlayingProgramsTask;
import com.evdavo.android.core.task.ws.mediabrowser.MediaBrowserPodcastListTask;
import com.evdavo.android.core.util.AudioLauncherUtil;
import com.evdavo.android.core.util.StringResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TSLAudioService extends StreamingAudioHandlerService<TSLAudioSource, TSLAudioServiceListener>
        implements StreamingAudioPlayerListener<TSLAudioSource>, ScannerManagerListener,
        SleepTimerListener {

    /**
     * Media ids for the browse tree. The root offers only the now-playing node; the podcasts id is
     * still answered in onLoadChildren when a client asks for it directly.
     */
    private static final String MEDIA_BROWSER_ROOT_ID = "tsl_root";
    private static final String MEDIA_BROWSER_NOWPLAYING = "tsl_nowplaying";
    private static final String MEDIA_BROWSER_PODCASTS = "tsl_podcasts";

    /**
     * Passed to the base class as the wake lock length; one hour is 3,600,000 ms.
     */
    public static final long DEFAULT_WAKE_LOCK_MILLIS = TimeUnit.HOURS.toMillis(1L);

    public static final String NOTIFICATION_CHANNEL = "Audio";
    public static final int NOTIFICATION_ID = 10;

    private final BitmapLoader bitmapLoader = new BitmapLoader();
    /**
     * Built with this service as its listener, so scan events arrive at changeProgram,
     * onProgramChangeFailed, onScannerStarted and onScannerCanceled.
     */
    private final ScannerManager scannerManager = new ScannerManager(this);

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver exitReceiver = new ExitReceiver();

    public TSLAudioService() {
        super(NOTIFICATION_ID, NOTIFICATION_CHANNEL, DEFAULT_WAKE_LOCK_MILLIS, false, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered with the app's broadcast permission, so the exit broadcast is delivered only
        // from senders that hold it.
        registerReceiver(exitReceiver, new IntentFilter(BroadcastUtil.getExitIntentAction(getApplicationContext())),
                BroadcastUtil.getBroadcastPermission(getApplicationContext()), null);
        // The sleep timer is a shared instance. onDestroy removes this listener so the timer stops
        // calling into a destroyed service.
        SleepTimerService.getInstance().addSleepTimerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bitmapLoader.destroy();
        unregisterReceiver(exitReceiver);
        SleepTimerService.getInstance().removeSleepTimerListener(this);
        // Clears the cached source by writing null.
        writeCachedAudioSource(null);
    }

    @Override
    public boolean onStartCommand(@Nullable Intent intent, @Nullable TSLAudioSource audioSource) {
        if (intent != null) {
            if (audioSource != null) {
                audioSource.getProgram().fetchPicture(getApplicationContext());
            }

            boolean scannerEnabled = intent.getBooleanExtra(Extra.SCANNER_ENABLED, false);

            if (!scannerEnabled && scannerManager.isRunning()) {
                //if no longer scanning cancel the scanner
                scannerManager.cancelScanner();
            }

            if (scannerEnabled && audioSource != null) {
                scannerManager.startScanning(audioSource.getProgram());
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    public void setCurrentStreamingAudioSource(TSLAudioSource audioSource) {
        // Each non-null source set here starts its picture fetch, as in onStartCommand, because
        // the notification and metadata read the program drawable.
        super.setCurrentStreamingAudioSource(audioSource);

        if (audioSource != null) {
            audioSource.getProgram().fetchPicture(getApplicationContext());
        }
    }

    @Override
    protected boolean playAudio(TSLAudioSource audioSource) {
        TSLAudioSource currentAudioSource = getCurrentStreamingAudioSource();
        boolean playAudio = (currentAudioSource == null || !currentAudioSource.equals(audioSource));

        if (getAudioHandler().isPlaying() && !playAudio) {
            playerStarted(audioSource);
            return false;
        }

        audioSource.onPlay();

        return super.playAudio(audioSource);
    }

    @Override
    @Nullable
    public IBinder onInternalBind(Intent intent) {
        Log.d(this.getClass().getSimpleName(), "onInternalBind");
        return new TSLAudioServiceBinder();
    }

    @Override
    protected AudioMetadata getAudioMetadata(@androidx.annotation.Nullable TSLAudioSource audioSource) {
        if (audioSource != null) {
            return audioSource.buildAudioMetaData();
        }

        return null;
    }

    @Override
    protected void stopAudio() {
        // The scanner is cancelled first so it cannot switch to another program after playback
        // stops. The sleep timer and the exit broadcast both stop through here.
        scannerManager.cancelScanner();
        super.stopAudio();
    }

    @Override
    protected void gotoNextAudioSource() {
        TSLAudioSource currentStreamingAudioSource = getCurrentStreamingAudioSource();

        if (currentStreamingAudioSource != null) {
            Program program = NowPlayingProgramService.getInstance().getNextProgram(currentStreamingAudioSource.getProgram());

            if (program != null) {
                program.fetchShows(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Show mostRelevantShow = program.getFirstShow();
                            AudioLauncherUtil.playShow(program, mostRelevantShow, getApplicationContext());
                        } catch (ShowsNotSetException ex) {
                            //just don't play anything
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void gotoPreviousAudioSource() {
        TSLAudioSource currentStreamingAudioSource = getCurrentStreamingAudioSource();

        if (currentStreamingAudioSource != null) {
            Program program = NowPlayingProgramService.getInstance().getPreviousProgram(currentStreamingAudioSource.getProgram());

            if (program != null) {
                program.fetchShows(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Show mostRelevantShow = program.getFirstShow();
                            AudioLauncherUtil.playShow(program, mostRelevantShow, getApplicationContext());
                        } catch (ShowsNotSetException ex) {
                            //just don't play anything
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void rewindAudioSource() {
        // Seeks back 30 s (30,000 ms); fastForwardAudioSource seeks the same distance ahead. Both
        // are offered only to podcasts in getSupportedPlaybackActions.
        getAudioHandler().seekBehind(TimeUnit.SECONDS.toMillis(30L));
    }

    @Override
    protected void fastForwardAudioSource() {
        getAudioHandler().seekAhead(TimeUnit.SECONDS.toMillis(30L));
    }

    @Override
    protected void buildAudioNotification(NotificationCompat.Builder builder, TSLAudioSource audioSource) {
        builder.setContentTitle(audioSource.getProgram().getName());
        builder.setContentText(audioSource.getTitle());
        //show the program span when it is about to be displayed to notify
        //user what they are about to listen too
        builder.setTicker("Now listening to: " + audioSource.getProgram().getName());
        builder.setSmallIcon(R.drawable.icon_notification);

        // The large icon is set only for a bitmap drawable whose bitmap has not been recycled,
        // since a recycled bitmap cannot be drawn.
        Drawable icon = audioSource.getProgram().getDrawable();
        if (icon != null && icon instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            if (!bitmap.isRecycled()) {
                builder.setLargeIcon(bitmap);
            }
        }

        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        //Attach our MediaSession token
        builder.setStyle(style.setMediaSession(getMediaSession().getSessionToken()));
        //Set the session activity so when a user clicks it, it returns the player
        builder.setContentIntent(getMediaSession().getController().getSessionActivity());

        if (getAudioHandler() != null) {
            if (getAudioHandler().isPlaying()) {
                // Shows get previous, pause and next as media-button intents that the session
                // turns into skip and pause actions. Compact view indexes 0, 1 and 2 keep all
                // three in the collapsed notification.
                if (AudioType.SHOW == audioSource.getAudioType()) {
                    PendingIntent skipPrevBtn = MediaButtonReceiver
                            .buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);

                    PendingIntent pauseBtn = MediaButtonReceiver
                            .buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PAUSE);

                    PendingIntent skipNextBtn = MediaButtonReceiver
                            .buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_NEXT);

                    builder.addAction(R.drawable.ic_notify_back_32, getString(R.string.btn_previous), skipPrevBtn);
                    builder.addAction(R.drawable.ic_notify_stop_32, getString(R.string.btn_stop), pauseBtn);
                    builder.addAction(R.drawable.ic_notify_next_32, getString(R.string.btn_next), skipNextBtn);

                    style.setShowActionsInCompactView(0, 1, 2);
                }
                else if (AudioType.PODCAST == audioSource.getAudioType()) {
                    // For podcasts the outer buttons rewind and fast-forward 30 s instead of
                    // changing program, matching getSupportedPlaybackActions.
                    PendingIntent skipPrevBtn = MediaButtonReceiver
                            .buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_REWIND);

                    // For podcasts, pause is sent as the player's pause broadcast with request
                    // code 1, not as a media button.
                    PendingIntent pauseBtn = PendingIntent.getBroadcast(getApplicationContext(), 1,
                            BroadcastUtil.createBroadcastIntent(getAudioPlayerPauseAction(getApplicationContext())), 0);

                    PendingIntent skipNextBtn = MediaButtonReceiver
                            .buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_FAST_FORWARD);

                    builder.addAction(R.drawable.ic_notify_replay_32, getString(R.string.btn_previous), skipPrevBtn);
                    builder.addAction(R.drawable.ic_notify_stop_32, getString(R.string.btn_stop), pauseBtn);
                    builder.addAction(R.drawable.ic_notify_forward_32, getString(R.string.btn_next), skipNextBtn);

                    style.setShowActionsInCompactView(0, 1, 2);
                }
            } else {
                // While paused, the only button restarts the source by sending the service a new
                // launch intent. FLAG_CANCEL_CURRENT with request code 3 replaces any older
                // pending intent, so the button carries the current program and show. A source of
                // any other subclass gets no button.
                if (audioSource instanceof ShowAudioSource) {
                    ShowAudioSource showAudioSource = (ShowAudioSource)audioSource;

                    Intent intent = AudioLauncherUtil.buildAudioServiceShowIntent(showAudioSource.getProgram(), showAudioSource.getShow(), getApplicationContext());
                    PendingIntent playBtn = PendingIntent.getService(getApplicationContext(), 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    builder.addAction(R.drawable.ic_notify_play_32, getString(R.string.btn_play), playBtn);

                    style.setShowActionsInCompactView(0);
                } else if (audioSource instanceof PodcastAudioSource) {
                    Intent intent = AudioLauncherUtil.buildAudioServicePodcastIntent((PodcastAudioSource)audioSource, getApplicationContext());
                    PendingIntent playBtn = PendingIntent.getService(getApplicationContext(), 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    builder.addAction(R.drawable.ic_notify_play_32, getString(R.string.btn_play), playBtn);

                    style.setShowActionsInCompactView(0);
                }
            }
        }

        // Opens the program screen with the program entity and this source as extras. This content
        // intent replaces the session activity set above, because the builder keeps only the last
        // one.
        Intent intent = new Intent(getApplicationContext(), ProgramActivity.class);
        intent.putExtra(Extra.PROGRAM_ENTITY, audioSource.getProgram().getEntity());
        intent.putExtra(EXTRA_AUDIO_SOURCE, audioSource);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
    }

    @NonNull
    @Override
    protected StreamingAudioPlayer<TSLAudioSource> createAudioHandler(@Nullable Bundle bundle) {
        // The player gets a user agent built from the app name, and this service is passed to it
        // as its listener.
        return new PlaylistSupportedStreamingAudioPlayer<>(
                this,
                getApplicationContext(),
                Util.getUserAgent(getApplicationContext(), StringResourceUtil.getString(getApplicationContext(), R.string.app_name))
        );
    }

    @NonNull
    @Override
    protected MediaSessionHandler createMediaSessionHandler() {
        return new TSLMediaSessionHandler();
    }

    protected class TSLMediaSessionHandler extends MediaSessionHandler {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            if (mediaId != null) {
                if (MediaBrowserNowPlayingProgramsTask.isMediaIdMatches(mediaId)) {
                    int programID = MediaBrowserNowPlayingProgramsTask.parseProgramID(mediaId);

                    new RetrieveProgramWithShowsAndPlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programID);
                }
            } else {
                ServiceCompat.stopForeground(TSLAudioService.this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            }
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Log.i(this.getClass().getSimpleName(), "onPlayFromSearch()");
            NowPlayingProgramService.getInstance().fetch(new TaskCallBackAdapter<NowPlayingEntity>() {
                @Override
                public void onPostExecute(NowPlayingEntity nowPlayingEntity) {
                    if (nowPlayingEntity != null && !nowPlayingEntity.getPrograms().isEmpty()) {
                        if (TextUtils.isEmpty(query)) {
                            int programID = nowPlayingEntity.getPrograms().get(0).getProgramID();
                            new RetrieveProgramWithShowsAndPlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programID);
                        } else {
                            NowPlayingProgramEntity bestMatch = NowPlayingService.findBestMatch(nowPlayingEntity, query);
                            if (bestMatch != null) {
                                //play best match
                                int programID = bestMatch.getProgramID();
                                new RetrieveProgramWithShowsAndPlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programID);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Loads a program and its shows by program id off the main thread, then plays its first show.
     * If there are no shows or the request fails, the service leaves the foreground and removes
     * the notification.
     */
    private class RetrieveProgramWithShowsAndPlayTask extends RetrieveProgramWithShowsTask {
        @Override
        protected void onSuccess(Program program) {
            try {
                Show mostRelevantShow = program.getFirstShow();
                AudioLauncherUtil.playShow(program, mostRelevantShow, getApplicationContext());
            } catch (ShowsNotSetException ex) {
                //stop service if we do not have any shows to try and play
                ServiceCompat.stopForeground(TSLAudioService.this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            }
        }

        @Override
        protected void onFail(WebServiceException e) {
            //stop service if we do not have any shows to try and play
            ServiceCompat.stopForeground(TSLAudioService.this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        }
    }

    @Override
    public void playerStopped() {
        super.playerStopped();

        TSLAudioSource currentStreamingAudioSource = getCurrentStreamingAudioSource();

        if (currentStreamingAudioSource instanceof PodcastAudioSource) {
            getAudioHandler().getCurrentPosition();
        }
    }

    @Override
    protected long getSupportedPlaybackActions() {
        if (getCurrentStreamingAudioSource() instanceof PodcastAudioSource) {
            //podcasts can fast forward/rewind
            return PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE |
                    PlaybackState.ACTION_STOP | PlaybackState.ACTION_FAST_FORWARD | PlaybackState.ACTION_REWIND |
                    PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_PLAY_FROM_SEARCH;
        } else {
            //Shows service can only skip from one show to another
            return PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE |
                    PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_PLAY_FROM_SEARCH;
        }
    }

    @Override
    public void audioSessionIDChanged(int audioSessionID) {

    }

    @Nullable
    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        Log.w("onGetRoot", clientPackageName);
        // Every client gets the same root, whatever its package or uid.
        return new MediaBrowserServiceCompat.BrowserRoot(MEDIA_BROWSER_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.w("onLoadChildren", parentId);

        // The root is answered at once with a single browsable now-playing node.
        if (MEDIA_BROWSER_ROOT_ID.equals(parentId)) {
            List<MediaBrowserCompat.MediaItem> list = new ArrayList<>();
            MediaDescriptionCompat.Builder descriptionBuilder;

            //level 2
            descriptionBuilder = new MediaDescriptionCompat.Builder();
            descriptionBuilder.setMediaId(MEDIA_BROWSER_NOWPLAYING);
            descriptionBuilder.setTitle(getString(R.string.nav_nowplaying));
            list.add(new MediaBrowserCompat.MediaItem(descriptionBuilder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

            result.sendResult(list);
        } else if (MEDIA_BROWSER_NOWPLAYING.equals(parentId)) {
            // The now-playing and podcast nodes are answered later by the task that receives the
            // result.
            NowPlayingProgramService.getInstance().fetch(new MediaBrowserNowPlayingProgramsTask(result));
        } else if (MEDIA_BROWSER_PODCASTS.equals(parentId)) {
            NowPlayingPodcastService.getInstance().fetch(new MediaBrowserNowPlayingPodcastsTask(result));
        } else if (MediaBrowserNowPlayingPodcastsTask.isMediaIdMatches(parentId)) {
            // The program id is parsed from the parent id, and the podcast list for that program
            // is loaded off the main thread.
            int programId = MediaBrowserNowPlayingPodcastsTask.parseProgramID(parentId);
            new MediaBrowserPodcastListTask(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programId);
        } else {
            //unknown tree, just send empty
            result.sendResult(Collections.emptyList());
        }
    }

    @Override
    public void changeProgram(@NonNull Program program, @NonNull Show show) {
        // Called by the scanner for each program it moves to. The show is wrapped and passed
        // through playAudio, so an equal source that is already playing is not restarted.
        ShowAudioSource audioSource = new ShowAudioSource(program, show);
        playAudio(audioSource);
    }

    @Override
    public void onProgramChangeFailed(@NonNull Program program) {
        // Scanning carries on from the program that failed.
        scannerManager.startScanning(program);
    }

    @Override
    public void onScannerStarted() {
        // Listeners are held through weak references, and cleared references are skipped.
        for (WeakReference<TSLAudioServiceListener> ref : getListenerReferences()) {
            TSLAudioServiceListener listener = ref.get();

            if (listener != null) {
                listener.onScannerStarted();
            }
        }
    }

    @Override
    public void onScannerCanceled() {
        // Scanner cancellation is reported to listeners as onScannerStopped.
        for (WeakReference<TSLAudioServiceListener> ref : getListenerReferences()) {
            TSLAudioServiceListener listener = ref.get();

            if (listener != null) {
                listener.onScannerStopped();
            }
        }
    }

    @Override
    public void onUpdate(int secondsRemaining) {
        //do nothing
    }

    @Override
    public void onTimeExpired() {
        // When the sleep timer expires, playback stops and the scanner is cancelled.
        stopAudio();
    }

    @Override
    public void onTimerPaused() {
        //do nothing
    }

    @Override
    public void onTimerResumed() {
        //do nothing
    }

    @Override
    public void onTimerStopped() {
        //do nothing
    }

    /**
     * Receives broadcast messages to finish the service
     */
    private class ExitReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops audio and the scanner, stops the service, then removes the notification.
            Log.d(TSLAudioService.this.getClass().getSimpleName(), "Exit received. Finishing service.");
            stopAudio();
            stopSelf();
            cancelAudioNotification();
        }
    }

    /**
     * Binder returned by onInternalBind. It adds the scanner's running state and cancellation to
     * the base binder.
     */
    public class TSLAudioServiceBinder extends AbstractTSLAudioServiceBinder {
        public TSLAudioServiceBinder() {
            super(TSLAudioService.this);
        }

        @Override
        public boolean isScanning() {
            return scannerManager.isRunning();
        }

        @Override
        public void cancelScanner() {
            scannerManager.cancelScanner();
        }
    }
}
