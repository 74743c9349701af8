/*
 * Audio source for a program's show. It plays the show's audio feed, uses the show title as its
 * title, and uses the station name as the metadata track. Each play call while no audio session is
 * stored starts a background task to create one for the show. Success stores the session in this
 * source, and failure leaves it unset.
 */
package com.evdavo.android.core.service.audio;

import android.os.AsyncTask;

import com.alretia.resty.exception.WebServiceException;
import com.torrator.android.audio.model.AudioMetadata;
import com.evdavo.android.core.model.AudioType;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.Show;
import com.evdavo.android.core.model.api.AudioSessionEntity;
import com.evdavo.android.core.task.ws.CreateAudioSessionTask;

public class ShowAudioSource extends TSLAudioSource {

    private final Show show;
    /**
     * Stays null until a session task succeeds; it is set from the task callback.
     */
    private AudioSessionEntity audioSessionEntity;

    public ShowAudioSource(final Program program, final Show show) {
        this(program, show, show.getAudioFeed());
    }

    private ShowAudioSource(final Program program, final Show show, final String audioFeed) {
        super(AudioType.SHOW, program, audioFeed);
        this.show = show;
    }

    @Override
    public String getTitle() {
        return show.getTitle();
    }


    @Override
    protected AudioMetadata buildAudioMetaData() {
        final AudioMetadata audioMetadata = super.buildAudioMetaData();
        audioMetadata.setTrack(show.getStationName());
        return audioMetadata;
    }

    @Override
    public ShowAudioSource withNewAudioUrl(final String audioUrl) {
        // Unlike the podcast copy, this keeps neither the position nor the session, so the copy
        // creates its own session on its first play.
        return new ShowAudioSource(getProgram(), show, audioUrl);
    }

    public Show getShow() {
        return show;
    }

    @Override
    public void onPlay() {
        if (audioSessionEntity == null) {
            // Uses the thread pool executor so the request is not queued behind other serial
            // tasks. A second play before success starts another request.
            new GetAudioSessionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, show);
        }
    }

    public class GetAudioSessionTask extends CreateAudioSessionTask {

        /**
         * Failure is ignored, so the session stays null and the next play retries.
         */
        @Override
        protected void onFail(final WebServiceException webServiceException) {
        }

        @Override
        protected void onSuccess(final AudioSessionEntity audioSessionEntity) {
            // Writes into the enclosing source, which stops later play calls from starting new
            // requests.
            ShowAudioSource.this.audioSessionEntity = audioSessionEntity;

        }
    }
}
