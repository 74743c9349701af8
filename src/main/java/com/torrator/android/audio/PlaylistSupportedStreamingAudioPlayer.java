/*
 * Audio player that turns playlist URLs into stream URLs before playing and falls back through
 * those streams when one fails. playAudio either starts a PlaylistDownloaderTask, whose callback
 * builds a PlayableAudioURL, or wraps a plain URL directly. Both paths call
 * attemptPlayNextAudioURL, which hands the next stream to the superclass player. Failures arriving
 * at onAudioFailedToPlay advance to the next stream. Only when none remain does the failure reach
 * the superclass handling.
 */
package com.torrator.android.audio;

import android.content.Context;
import android.os.AsyncTask;

import com.alretia.android.commons.task.TaskCallBackAdapter;
import com.torrator.android.audio.playlist.PlaylistUtil;
import com.torrator.android.audio.service.StreamingAudioSource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaylistSupportedStreamingAudioPlayer<T extends StreamingAudioSource>
    extends StreamingAudioPlayer<T> {

    private static final Logger logger =
        LoggerFactory.getLogger(PlaylistSupportedStreamingAudioPlayer.class);

    /**
     * Source and candidate streams for the latest playAudio call; its index tracks how far
     * fallback has got.
     */
    private PlayableAudioURL<T> playableAudioURL;

    /** The playlist download that the last playAudio waits for; null once it is not wanted. */
    private PlaylistDownloaderTask playlistDownload;

    public PlaylistSupportedStreamingAudioPlayer(
        final StreamingAudioPlayerListener<T> audioPlayerListener,
        final Context context,
        final String userAgent) {

        super(audioPlayerListener, context, userAgent);
    }

    @Override
    public void playAudio(final T audioSource) {
        final String audioUrl = audioSource.getAudioUrl();

        if (PlaylistUtil.isPlaylist(audioUrl)) {
            final PlaylistDownloaderTask task = new PlaylistDownloaderTask();
            // The field is set before the task runs so the callback can check whether this
            // download is still the wanted one.
            playlistDownload = task;
            task.addTaskCallBackListener(new TaskCallBackAdapter<List<String>>() {
                @Override
                public void onPostExecute(final List<String> playableStreamURLs) {
                    // A stop or another source since then makes this download stale.
                    if (playlistDownload != task) {
                        return;
                    }
                    if(playableStreamURLs != null && !playableStreamURLs.isEmpty()) {
                        playableAudioURL = new PlayableAudioURL<>(audioSource, playableStreamURLs);
                        attemptPlayNextAudioURL();
                    } else {
                        // Goes to the superclass directly because this class's override would
                        // retry the previous playableAudioURL instead of reporting the empty
                        // playlist.
                        PlaylistSupportedStreamingAudioPlayer.super.onAudioFailedToPlay(null);
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audioUrl);
            // Loading is reported at once because the download runs asynchronously and nothing is
            // playing yet.
            onPlayerLoading();
        } else {
            // Clearing the field makes any playlist download still in flight stale.
            playlistDownload = null;
            playableAudioURL = new PlayableAudioURL<>(audioSource);
            attemptPlayNextAudioURL();
        }
    }

    @Override
    public void stopAudio() {
        // Dropping the pending download first keeps its callback from starting playback after the
        // stop.
        playlistDownload = null;
        super.stopAudio();
    }

    @Override
    protected void onAudioFailedToPlay(final Exception e) {
        // A failed stream moves on to the next candidate instead of reporting the error; the
        // exception itself is dropped.
        attemptPlayNextAudioURL();
    }

    private void attemptPlayNextAudioURL() {
        if(playableAudioURL != null && playableAudioURL.hasNextPlayableAudioURL()) {
            logger.debug("Attempting to play next stream");
            super.playAudio(playableAudioURL.getNextPlayableAudioSource());
        } else {
            logger.debug("No more streams available to play");
            // Also reached when no source has been set yet; the superclass gets a null exception.
            super.onAudioFailedToPlay(null);
        }
    }
}
