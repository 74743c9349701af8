/*
 * Plays streamed audio through ExoPlayer, taking the URL from the source it is given and building
 * a DASH, SmoothStreaming, HLS or progressive media source from the URL's inferred content type.
 * Control calls such as playAudio, pauseAudio and stopAudio update the inherited audioPlayerState
 * and the paused and allowResumeFromFocusGain flags at once, then wrap the player work in
 * runOnHandler. ExoPlayer's state callbacks read those same fields to choose between the started,
 * loading, paused and stopped listener calls. Audio focus changes and the becoming-noisy broadcast
 * go through the same pause, resume and volume methods. The constructor registers the broadcast
 * receiver, and destroy unregisters it and releases the player.
 */
package com.torrator.android.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.torrator.android.audio.service.StreamingAudioSource;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is example implementation of basic audio playback based on ExoPlayer
 */
public class StreamingAudioPlayer<T extends StreamingAudioSource> extends AudioHandler<T, StreamingAudioPlayerListener<T>> implements AudioManager.OnAudioFocusChangeListener {

    private static final Logger logger = LoggerFactory.getLogger(StreamingAudioPlayer.class);

    private final Context context;

    private final SimpleExoPlayer exoPlayer;

    /**
     * Last source passed to playAudio. Because it is compared with equals, replaying the same
     * source keeps the current position, while a new source seeks to its saved position.
     * resumeAudio replays it.
     */
    private T activeAudioSource;

    protected final AudioManager audioManager;

    // Headphones or other audio outputs can be unplugged. This is to handle such event where audio needs to be paused.
    private final BecomingNoisyReceiver myNoisyAudioStreamReceiver = new BecomingNoisyReceiver();

    /**
     * Set only by pauseAudio and cleared by playAudio and stopAudio. onAudioStopped reads it to
     * report a pause instead of a stop when the player goes idle.
     */
    private boolean paused;

    /**
     * True only after pauseAudio(true), which is the path taken on focus loss. The focus-gain
     * cases call resumeAudio only while it is set, so a pause from a noisy broadcast
     * (pauseAudio(false)) is not undone by a later focus gain.
     */
    private boolean allowResumeFromFocusGain;

    /**
     * Data source factories used to load the streamed media
     */
    private final HttpDataSource.Factory defaultHttpDataSourceFactory;
    /**
     * Wraps the HTTP factory. DASH and SmoothStreaming use it as their manifest data source, while
     * HLS and progressive sources read through the HTTP factory directly.
     */
    private final DataSource.Factory defaultDataSourceFactory;

    /**
     * The receiver registered here stays registered until destroy, so each instance needs a
     * matching destroy call.
     */
    public StreamingAudioPlayer(final StreamingAudioPlayerListener<T> streamingAudioPlayerListener, final Context context, final String userAgent) {
        super(streamingAudioPlayerListener);
        this.context = context;

        //ExoPlayer related initialization
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
        // These two listeners are the only path by which playback progress and the audio session
        // id reach this class's listeners.
        exoPlayer.addListener(new PlayerEventHandler());
        exoPlayer.addAnalyticsListener(new AudioRendererEventHandler());

        // Retrieving the audioManager
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        //DataSource factory as a part of ExoPlayer initialization
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The default connect and read timeouts; true allows redirects between http and https.
        defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        defaultDataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter, defaultHttpDataSourceFactory);

        //register to receiver for when the audio needs to be paused (e.g. headphones unplugged).
        context.registerReceiver(myNoisyAudioStreamReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public void playAudio(final T audioSource) {
        // The flags are reset before the work is posted, so a focus gain that arrives before the
        // runnable runs will not trigger a second resume.
        paused = false;
        allowResumeFromFocusGain = false;
        final String audioUrl = audioSource.getAudioUrl();
        // After destroy, the request is dropped, but the flag resets above have already happened.
        if (!isDestroyed()) {
            runOnHandler(new Runnable() {
                @Override
                public void run() {
                    // playerChanging is sent only when something was already playing or preparing,
                    // not when starting from STOPPED.
                    if (AudioPlayerState.STOPPED != audioPlayerState) {
                        for (StreamingAudioPlayerListener listener : audioHandlerListeners) {
                            listener.playerChanging();
                        }
                    }
                    // PREPARING must be set before prepare, because PlayerEventHandler ignores
                    // STATE_IDLE in this state and would otherwise report a stop while the new
                    // source loads.
                    audioPlayerState = AudioPlayerState.PREPARING;
                    // Throws IllegalStateException inside the posted runnable for any content type
                    // outside the four handled in buildMediaSource.
                    final MediaSource mediaSource = buildMediaSource(Uri.parse(audioUrl), null);
                    // For a new source with a saved position of, say, 30000, playback starts at
                    // 30000 ms. With a null position, playback starts at the default position.
                    if (!Objects.equals(audioSource, activeAudioSource)) {
                        activeAudioSource = audioSource;
                        try {
                            final Long position = audioSource.getPosition();
                            if (position != null) {
                                exoPlayer.seekTo(position);
                            } else {
                                exoPlayer.seekToDefaultPosition();
                            }
                        } catch (IllegalSeekPositionException ex) {

                        }
                    } else {
                        try {
                            // Re-seeking to the current content position lets a resume of the same
                            // source continue where it stopped. For example, a pause at 42000 ms
                            // resumes at 42000 ms.
                            exoPlayer.seekTo(exoPlayer.getContentPosition());
                        } catch (IllegalSeekPositionException ex) {

                        }
                    }
                    logger.debug("Preparing audio source: {}", audioUrl);
                    exoPlayer.setPlayWhenReady(true);
                    // Both flags are false, so the position set by the seek above is kept instead
                    // of being reset to the start.
                    exoPlayer.prepare(mediaSource, false, false);
                    // Restores full volume in case an earlier focus change ducked it to 0.2
                    // through softenAudio.
                    unmute();
                }
            });
        }
    }

    /**
     * The state is set to STOPPED at once. When the posted stop makes ExoPlayer report STATE_IDLE,
     * paused is true, so onAudioStopped routes to onAudioPaused and listeners get playerPaused.
     * With true, focus is kept so a later gain can resume playback.
     */
    public void pauseAudio(final boolean allowResumeFromFocusGain) {
        audioPlayerState = AudioPlayerState.STOPPED;
        paused = true;
        this.allowResumeFromFocusGain = allowResumeFromFocusGain;
        if (!allowResumeFromFocusGain) {
            // Abandon audio focus when playback should not resume on a later focus gain.
            audioManager.abandonAudioFocus(this);
        }
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                    exoPlayer.stop();
            }
        });
    }

    /**
     * Stops playback and abandons audio focus. If the player was paused, listeners are notified
     * of the stop right away.
     */
    @Override
    public void stopAudio() {
        // When the player was paused, paused is cleared before onAudioStopped runs, so that call
        // takes the stop branch instead of reporting a pause again.
        audioPlayerState = AudioPlayerState.STOPPING;
        audioManager.abandonAudioFocus(this);
        if (paused) {
            paused = false;
            allowResumeFromFocusGain = false;
            onAudioStopped();
        }
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                    exoPlayer.stop();
            }
        });
    }

    /**
     * Returns true only when focus is granted. Later focus changes are delivered to
     * onAudioFocusChange on this object.
     */
    @Override
    public boolean requestAudioFocus() {
        // Request audio focus for playback
        return audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * If the player is paused this forwards to onAudioPaused, otherwise to the default stop handling.
     */
    @Override
    protected void onAudioStopped() {
        // Both STATE_IDLE (outside PREPARING) and STATE_ENDED lead here, so playback ending while
        // paused is also reported as a pause.
        if (paused) {
            onAudioPaused();
        } else {
            super.onAudioStopped();
        }
    }

    /**
     * Called from onAudioStopped when the player is paused; notifies listeners that playback was paused.
     */
    protected void onAudioPaused() {
        audioPlayerState = AudioPlayerState.STOPPED;
        for (StreamingAudioPlayerListener listener : audioHandlerListeners) {
            listener.playerPaused();
        }
    }

    /**
     * If the player is in state STOPPING or STOPPED and there is an active audio source, playAudio is called with it.
     * Otherwise the function returns false.
     *
     * @return true if action was taken and resume playback.
     */
    public boolean resumeAudio() {
        // Starting playback again resets paused and allowResumeFromFocusGain through playAudio. A
        // null source in STOPPING or STOPPED falls through to default and returns false, as does
        // any other state.
        switch (audioPlayerState) {
            case STOPPING:
            case STOPPED:
                if (null != activeAudioSource) {
                    playAudio(activeAudioSource);
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Stops audio, unregisters the receiver, calls super destroy and releases the exoPlayer.
     */
    @Override
    public void destroy() {
        // stopAudio posts its player stop before release is posted below, so on the handler the
        // stop runs before release.
        stopAudio();
        context.unregisterReceiver(myNoisyAudioStreamReceiver);
        super.destroy();
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                exoPlayer.release();
            }
        });
    }


    /**
     * Volume changes are posted like other player calls. Both mute and unmute take effect in
     * posting order relative to playAudio and the focus handlers.
     */
    public void unmute() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                    exoPlayer.setVolume(1.0f);
            }
        });
    }

    public void mute() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                    exoPlayer.setVolume(0.0f);
            }
        });
    }

    /**
     * Sets the volume of the exoPlayer audio playback to 20%
     */
    public void softenAudio() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                    exoPlayer.setVolume(0.2f);
            }
        });
    }

    /**
     * Only seekable windows are moved, and no upper bound is applied. For example, at 10000 ms,
     * seekAhead(5000) seeks to 15000. An IllegalSeekPositionException is ignored.
     */
    public void seekAhead(final long milliseconds) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer.isCurrentWindowSeekable()) {
                    final long position = exoPlayer.getCurrentPosition() + milliseconds;
                    try {
                        exoPlayer.seekTo(position);
                    } catch (IllegalSeekPositionException ex) {

                    }
                }
            }
        });
    }

    public void seekBehind(final long milliseconds) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer.isCurrentWindowSeekable()) {
                    // Clamped at zero. For example, at 3000 ms, seekBehind(5000) gives -2000,
                    // which becomes 0.
                    long position = exoPlayer.getCurrentPosition() - milliseconds;
                    if (position < 0) {
                        position = 0;
                    }
                    try {
                        exoPlayer.seekTo(position);
                    } catch (IllegalSeekPositionException ex) {

                    }
                }
            }
        });
    }

    /**
     * Gives direct access to the player, whose calls then bypass the state and flags kept here.
     */
    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * Read directly rather than posted, unlike the other player calls in this class.
     */
    public long getCurrentPosition() {
        return exoPlayer.getContentPosition();
    }

    /**
     * Pauses playback when audio output is about to become noisy, e.g. headphones unplugged
     */
    private class BecomingNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter admits only this action, but the check still keeps any other
            // intent from pausing playback.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // pause audio
                pauseAudio(false);
            }
        }
    }

    private class PlayerEventHandler extends PlayerEventAdapter {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            super.onPlayerError(error);
            // The error is passed to the inherited failure handling after the adapter's own
            // handling.
            onAudioFailedToPlay(error);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            switch (playbackState) {
                case Player.STATE_IDLE:// Player has been stopped
                    // Prevent onAudioStopped when preparing
                    if (AudioPlayerState.PREPARING != audioPlayerState) {
                        onAudioStopped();
                    }
                    break;
                case Player.STATE_BUFFERING:// Buffering data
                    onPlayerLoading();
                    break;
                case Player.STATE_READY:// Audio ready to play
                    // READY is entered again after each buffering period, so listeners may receive
                    // onAudioStarted several times for one source.
                    onAudioStarted(activeAudioSource);
                    break;
                case Player.STATE_ENDED:// Audio finished playing
                    onAudioStopped();
                    break;
            }
        }
    }

    /**
     * Only the audio session id is forwarded to listeners. The other audio callbacks are left
     * empty.
     */
    private class AudioRendererEventHandler implements AnalyticsListener {
        @Override
        public void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) {

        }

        @Override
        public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
            for (StreamingAudioPlayerListener<T> listener : audioHandlerListeners) {
                listener.audioSessionIDChanged(audioSessionId);
            }
        }

        @Override
        public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {

        }

        @Override
        public void onAudioInputFormatChanged(EventTime eventTime, Format format) {

        }

        @Override
        public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

        }

        @Override
        public void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) {

        }
    }

    /**
     * Builds the mediaSource for PlaybackURI
     *
     * @param uri       URI of the playback file
     * @param overrideExtension extension used to infer the content type instead of the URI
     * @return returns the media
     */
    protected MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            // The extension is given a leading dot so it is read like a file suffix. For example,
            // "mpd" becomes ".mpd", which gives TYPE_DASH.
            type = Util.inferContentType("." + overrideExtension);
        }

        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(defaultHttpDataSourceFactory), defaultDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(defaultHttpDataSourceFactory), defaultDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
            default:
        }
        // Reached only for a type matched by none of the cases above, since every handled case
        // returns.
        throw new IllegalStateException("Unsupported type: " + type);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // All three gain cases restore volume and resume only if the pause came from a focus loss.
        // Permanent and transient losses both pause while keeping focus, so a later gain can
        // resume. A duckable loss only lowers the volume to 0.2, and any gain restores it.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Log.d(getClass().getSimpleName(), "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                unmute();
                if (allowResumeFromFocusGain) {
                    resumeAudio();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Log.d(getClass().getSimpleName(), "AUDIOFOCUS_GAIN_TRANSIENT");
                unmute();
                if (allowResumeFromFocusGain) {
                    resumeAudio();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d(getClass().getSimpleName(), "AUDIOFOCUS_GAIN");
                unmute();
                if (allowResumeFromFocusGain) {
                    resumeAudio();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d(getClass().getSimpleName(), "AUDIOFOCUS_LOSS");
                pauseAudio(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d(getClass().getSimpleName(), "AUDIOFOCUS_LOSS_TRANSIENT");
                pauseAudio(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.d(getClass().getSimpleName(), "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                softenAudio();
                break;
        }
    }
}
