/*
 * Implements the ExoPlayer Player.EventListener callbacks by writing a debug log line in each and
 * doing nothing else. A subclass that overrides one method keeps the logging for the rest. The
 * class keeps no state of its own.
 */
package com.torrator.android.audio;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerEventAdapter implements Player.EventListener {

    /**
     * Static and keyed to this class, so subclasses also log under this class's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(PlayerEventAdapter.class);

    /**
     * Timeline, track and loading events log a fixed message; none of their arguments are
     * recorded.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        logger.debug("Listener-onTimelineChanged...");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        logger.debug("Listener-onTracksChanged...");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        logger.debug("Listener-onLoadingChanged...");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only playbackState is logged, as the player's raw integer state constant; playWhenReady
        // is left out.
        logger.debug("Playback State: {}", playbackState);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        logger.debug("Listener-onPositionDiscontinuity...");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only a fixed message is written; the error argument is not handed to the logger.
        logger.debug("Listener-onPlayerError...");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        logger.debug("Listener-onRepeatModeChanged...");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        logger.debug("Listener-onShuffleModeEnabledChanged...");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        logger.debug("Listener-onPlaybackParametersChanged...");
    }

    @Override
    public void onSeekProcessed() {
        logger.debug("Listener-onSeekProcessed...");
    }
}
