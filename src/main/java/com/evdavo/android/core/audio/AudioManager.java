/*
 * Plays one requested audio URL, or each URL of a downloaded playlist in turn, on a single
 * ExoPlayer and reports progress through an AudioManagerListener. requestPlayAudio stores a new
 * PlayableAudioURL and reads the volatile status. From STOPPED it prepares at once; from PREPARING
 * or PLAYING it stops first and sets playNextOnStop, so onAudioStopped prepares the new URL.
 * prepareAudio resolves playlists, then attemptPlayNextAudioURL feeds URLs to playAudioURL, and
 * each player error moves on to the next one. Player state callbacks, with a posted fallback for
 * stops, move the status, while a start timestamp plus an accumulated total track elapsed time.
 */
package com.evdavo.android.core.audio;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.alretia.android.commons.task.TaskCallBackAdapter;
import com.evdavo.android.core.R;
import com.evdavo.android.core.task.PlaylistDownloader;
import com.evdavo.android.core.util.Log;
import com.evdavo.android.core.util.StringResourceUtil;

import java.util.List;

public class AudioManager {
    /**
     * Offset in milliseconds used by both relative seeks.
     */
    private static final int THIRTY_SECONDS = 30 * 1000;

    /**
     * Static, so every AudioManager shares one bandwidth estimate; only data sources built with
     * useBandwidthMeter true report to it.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private final AudioManagerListener listener;
    private final Context context;
    private final Handler mainHandler;
    private final DataSource.Factory mediaDataSourceFactory;
    private final SimpleExoPlayer exoPlayer;

    /**
     * The source last handed to the player; playAudioURL compares a new one against it to choose
     * between resetting position and continuing from the content position.
     */
    private ActiveAudioSource activeAudioSource;

    /**
     * Null until the first requestPlayAudio, which is why resumeAudio checks it; each request
     * replaces it and any playlist download still in flight for the old one.
     */
    private PlayableAudioURL playableAudioURL;
    /**
     * Non-null only while the timer runs; audioElapsedTime holds the milliseconds counted before
     * the current run.
     */
    private Long audioStartTime;
    private long audioElapsedTime;

    private volatile AudioPlayerStatus audioPlayerStatus;
    /**
     * Set when a new URL arrives during PREPARING or PLAYING, and cleared by the onAudioStopped
     * call that consumes it.
     */
    private volatile boolean playNextOnStop;
    /**
     * Kept so a reported IDLE or ENDED can cancel this fallback before it runs.
     */
    private Runnable stoppingTimeout;

    /**
     * Handler() binds to the looper of the calling thread, so the constructor must run on a thread
     * that has one; the posted stop fallback runs there.
     */
    public AudioManager(final AudioManagerListener listener, final Context context) {
        this.listener = listener;
        this.context = context;

        this.mainHandler = new Handler();
        this.exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
        // Set before the listener is added: changing it in IDLE reports IDLE, which reads as a stop.
        this.exoPlayer.setPlayWhenReady(true);
        this.exoPlayer.addListener(new PlayerListener());
        // Status starts at STOPPED so the first requestPlayAudio prepares directly instead of
        // waiting for a stop.
        this.mediaDataSourceFactory = buildDataSourceFactory(true);
        this.audioPlayerStatus = AudioPlayerStatus.STOPPED;
    }

    /**
     * Returns false only when seekTo throws; the target is not checked against the duration here.
     * Example: at 100,000 ms the seek goes to 130,000 ms.
     */
    public boolean seekAhead30() {
        final long curPosition = exoPlayer.getCurrentPosition() + THIRTY_SECONDS;

        try {
            exoPlayer.seekTo(curPosition);
            return true;
        } catch (IllegalSeekPositionException ispe) {

        }

        return false;
    }

    /**
     * Clamped at zero: at 12,000 ms the target is -18,000, so the seek goes to 0.
     */
    public boolean seekBehind30() {
        long curPosition = exoPlayer.getCurrentPosition() - THIRTY_SECONDS;
        if (curPosition < 0) {
            curPosition = 0;
        }

        try {
            exoPlayer.seekTo(curPosition);
            return true;
        } catch (IllegalSeekPositionException ispe) {

        }

        return false;
    }

    /**
     * @param audioURLsToTry an audio URL or the URL of a playlist of audio URLs
     */
    public void requestPlayAudio(final String audioURLsToTry) {
        Log.d(getClass().getSimpleName(), "Player Status: " + audioPlayerStatus.toString());

        // The timer restarts for each request, so elapsed time counts only the newly requested
        // audio.
        audioStartTime = null;
        audioElapsedTime = 0;

        playableAudioURL = new PlayableAudioURL(audioURLsToTry);

        // While STOPPING, the request only replaces playableAudioURL; onAudioStopped prepares it
        // only if playNextOnStop was already set. DESTROYED ignores the request.
        switch (audioPlayerStatus) {
            case PREPARING:
            case PLAYING:
                playNextOnStop = true;
                requestStopAudio();
                break;
            case STOPPED:
                prepareAudio();
                break;

            case DESTROYED:
            case STOPPING:
                // stop is pending, wait for it to show up
        }
    }

    /**
     * Replays the URL last taken from PlayableAudioURL, and only from STOPPED; playAudioURL then
     * decides from activeAudioSource whether to continue from the content position.
     */
    public boolean resumeAudio() {
        switch (audioPlayerStatus) {
            case STOPPED:
                if (playableAudioURL != null) {
                    final String audioURL = playableAudioURL.getCurrentPlayableAudioURL();
                    if (audioURL != null) {
                        playAudioURL(audioURL);
                        return true;
                    }
                }
                break;
            case DESTROYED:
                throw new IllegalStateException();

            case STOPPING:
            case PREPARING:
            case PLAYING:
                // not allowed to resume
                break;
        }

        return false;
    }

    public void requestStopAudio() {
        // Set before stopping so the posted runnable can tell whether a player callback has
        // already completed or replaced this stop.
        audioPlayerStatus = AudioPlayerStatus.STOPPING;

        this.exoPlayer.stop();

        //keep track of what time we stopped it
        audioElapsedTime = getElapsedTimeMillis();
        // Clearing the start freezes the timer; getElapsedTimeMillis then returns the total saved
        // on the line above.
        audioStartTime = null;

        // Posted to the main thread, where the player and its callbacks run, so it comes after any
        // callback of the stop above. It finishes the stop only if no player callback has moved the
        // status out of STOPPING.
        stoppingTimeout = new Runnable() {
            @Override
            public void run() {
                if (AudioPlayerStatus.STOPPING == audioPlayerStatus) {
                    onAudioStopped();
                }
            }
        };
        mainHandler.post(stoppingTimeout);
    }

    /**
     * After this, playAudioURL does nothing and resumeAudio throws; the released player cannot be
     * prepared again.
     */
    public void destroy() {
        audioPlayerStatus = AudioPlayerStatus.DESTROYED;
        exoPlayer.stop();
        exoPlayer.release();
    }

    public boolean isPlaying() {
        return (AudioPlayerStatus.PLAYING == audioPlayerStatus);
    }

    public boolean isStopped() {
        return AudioPlayerStatus.STOPPED == audioPlayerStatus;
    }

    public boolean isDestroyed() {
        return AudioPlayerStatus.DESTROYED == audioPlayerStatus;
    }

    /**
     * @return a number of milli-seconds that have elapsed since we started playing audio
     */
    public long getElapsedTimeMillis() {
        // Example: 5,000 ms from earlier runs and a start 2,000 ms ago give 7,000.
        long result = 0;

        //if we're playing audio, get the delta of now and when we started audio
        if (audioStartTime != null) {
            result = audioElapsedTime + (System.currentTimeMillis() - audioStartTime);
        } else {
            //we're not playing audio, just report on how long we played overall
            result = audioElapsedTime;
        }

        return result;
    }

    public int getElapsedTimeSeconds() {
        // Truncates toward zero, so 7,999 ms reports 7 seconds.
        return (int) (getElapsedTimeMillis() / 1000);
    }

    private void prepareAudio() {
        // Set first so the playlist callback below can tell whether a stop happened while the
        // download ran.
        audioPlayerStatus = AudioPlayerStatus.PREPARING;

        // A playlist URL is downloaded on the thread pool first, and onPostExecute then adds its
        // entries and tries the first. A null or empty playlist reports audioFailed. A stop or
        // another URL requested meanwhile leaves the download unused.
        if (playableAudioURL.isPlaylist()) {
            //get the URLs that we need to play
            final PlayableAudioURL requested = playableAudioURL;
            final PlaylistDownloader downloader = new PlaylistDownloader();
            downloader.addTaskCallBackListener(new TaskCallBackAdapter<List<String>>() {
                @Override
                public void onPostExecute(List<String> result) {
                    if (requested != playableAudioURL || AudioPlayerStatus.PREPARING != audioPlayerStatus) {
                        return;
                    }
                    if (result == null || result.isEmpty()) {
                        //there's nothing to play
                        listener.audioFailed();
                    } else {
                        //we have audio URLs
                        playableAudioURL.addPlaylistContent(result);
                        attemptPlayNextAudioURL();
                    }
                }
            });

            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playableAudioURL.getAudioURL());
        } else {
            attemptPlayNextAudioURL();
        }
    }

    /**
     * Returns true when a URL was handed to the player; the cursor in PlayableAudioURL advances,
     * so repeated calls walk the list once. Exhaustion sets STOPPED and reports audioFailed.
     */
    private boolean attemptPlayNextAudioURL() {
        if (playableAudioURL.hasNextPlayableAudioURL()) {
            Log.d(getClass().getSimpleName(), "Attempting to play next stream");

            //attempt to play the previously retrieved audio URL
            playAudioURL(playableAudioURL.getNextPlayableAudioURL());
            return true;
        } else {
            Log.d(getClass().getSimpleName(), "No more streams available to play");
            audioPlayerStatus = AudioPlayerStatus.STOPPED;
            listener.audioFailed();
            return false;
        }
    }

    private void playAudioURL(final String audioURL) {
        // Once destroyed, the player is released, so the whole method is skipped.
        if (AudioPlayerStatus.DESTROYED != audioPlayerStatus && exoPlayer != null) {
            // Already STOPPED means the player has nothing to stop.
            if (AudioPlayerStatus.STOPPED != audioPlayerStatus) {
                exoPlayer.stop();
            }

            audioPlayerStatus = AudioPlayerStatus.PREPARING;

            // This is the MediaSource representing the media to be played.
            MediaSource audioSource = buildMediaSource(Uri.parse(audioURL), null);

            ActiveAudioSource newAudioSource = new ActiveAudioSource(audioURL);
            // A different source drops the old position and starts at the default one; the same
            // source seeks to the current content position so playback continues where it was.
            boolean reset = !newAudioSource.equals(activeAudioSource);
            if (reset) {
                // a new source starts from its default position
                activeAudioSource = newAudioSource;

                try {
                    exoPlayer.seekToDefaultPosition();
                } catch (IllegalSeekPositionException iape) {
                    //ignore seek exceptions
                }
            } else {
                try {
                    exoPlayer.seekTo(exoPlayer.getContentPosition());
                } catch (IllegalSeekPositionException iape) {
                    //ignore seek exceptions
                }
            }

            exoPlayer.setPlayWhenReady(true);
            // Uses ExoPlayer's prepare(source, resetPosition, resetState): resetPosition follows
            // reset, and resetState false keeps the player's other state.
            exoPlayer.prepare(audioSource, reset, false);

            //start our elapsed timer
            audioStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Completes a stop. With playNextOnStop it clears the flag first, so the following stop is a
     * plain stop, then prepares the newly requested URL.
     */
    private void onAudioStopped() {
        Log.d(getClass().getSimpleName(), "Audio Stopped");
        if (playNextOnStop) {
            playNextOnStop = false;
            // On this path the listener hears playerChanging instead of playerStopped, so it sees
            // no stop between the old and the new audio.
            listener.playerChanging();
            prepareAudio();
        } else {
            audioPlayerStatus = AudioPlayerStatus.STOPPED;
            listener.playerStopped();
        }
    }

    /**
     * Only state changes and errors drive the status here; the other callbacks just log.
     */
    private class PlayerListener implements ExoPlayer.EventListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Log.d(getClass().getSimpleName(), "Listener-onTimelineChanged...");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.d(getClass().getSimpleName(), "Listener-onTracksChanged...");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d(getClass().getSimpleName(), "Listener-onLoadingChanged...");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(getClass().getSimpleName(), "Playback State: " + playbackState);

            switch (playbackState) {
                // ENDED is handled like a stop: with no pending request, the status becomes
                // STOPPED and playerStopped fires. Removing the fallback keeps requestStopAudio's
                // runnable from completing the same stop again.
                case ExoPlayer.STATE_IDLE:
                case ExoPlayer.STATE_ENDED:
                    Log.d(getClass().getSimpleName(), "Player Stopped");
                    if (stoppingTimeout != null) {
                        mainHandler.removeCallbacks(stoppingTimeout);
                    }
                    onAudioStopped();
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    listener.playerLoading();
                    Log.d(getClass().getSimpleName(), "Player STATE_PREPARING");
                    break;
                // READY becomes PLAYING whether or not playWhenReady is set.
                case ExoPlayer.STATE_READY:
                    Log.d(getClass().getSimpleName(), "Player Started");
                    audioPlayerStatus = AudioPlayerStatus.PLAYING;
                    listener.playerStarted();
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.d(getClass().getSimpleName(), "Listener-onRepeatModeChanged...");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.d(getClass().getSimpleName(), "Listener-onPlaybackParametersChanged...");
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.d(getClass().getSimpleName(), "Listener-onPlayerError...");
            // Each error moves on to the next URL. Example: a playlist of two URLs that both fail
            // plays the second after the first error, then after the second error sets STOPPED and
            // reports audioFailed.
            attemptPlayNextAudioURL();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.d(getClass().getSimpleName(), "Listener-onPositionDiscontinuity...");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }

    public void mute() {

    }

    public void unmute() {

    }

    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * true selects the shared meter and false none; the false form serves as the manifest data
     * source for SmoothStreaming and DASH, so manifest downloads are not measured.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * The user agent is built from the app name; the final true allows redirects between HTTP and
     * HTTPS.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(context, StringResourceUtil.getString(context, R.string.app_name)), bandwidthMeter,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
    }

    /**
     * The type comes from the URI's extension unless an override is given, and every call in this
     * class passes null. Example: ".m3u8" gives HLS, ".mpd" DASH, and ".mp3" TYPE_OTHER, played
     * progressively.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }
}
