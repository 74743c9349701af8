/*
 * Describes one playable item: its audio type, its program and its stream URL, plus a title that
 * each subclass supplies. The service calls onPlay before playback starts and uses
 * buildAudioMetaData for the media session, which takes artist, album and art from the program.
 */
package com.evdavo.android.core.service.audio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torrator.android.audio.model.AudioMetadata;
import com.torrator.android.audio.service.StreamingAudioSource;
import com.evdavo.android.core.model.AudioType;
import com.evdavo.android.core.model.Program;

import java.util.Objects;

public abstract class TSLAudioSource extends StreamingAudioSource {
    private final AudioType audioType;
    private final Program program;
    private final String audioUrl;

    public TSLAudioSource(AudioType audioType, Program program, String audioUrl) {
        this.audioType = audioType;
        this.program = program;
        this.audioUrl = audioUrl;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public Program getProgram() {
        return program;
    }

    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    public abstract String getTitle();

    /**
     * Called when the audio is about to play
     */
    public void onPlay() {
        //do nothing
    }

    /**
     * Build the audio meta data based off of the audio source
     */
    protected AudioMetadata buildAudioMetaData() {
        // Artist and album are both set to the program name. Art is added only for a bitmap
        // drawable whose bitmap has not been recycled.
        AudioMetadata metadata = new AudioMetadata();
        metadata.setArtist(getProgram().getName());
        metadata.setAlbum(getProgram().getName());

        Drawable drawable = getProgram().getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap art = ((BitmapDrawable) drawable).getBitmap();

            if (!art.isRecycled()) {
                metadata.setArt(art);
            }
        }

        return metadata;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TSLAudioSource that = (TSLAudioSource) o;
        return audioType == that.audioType &&
                Objects.equals(program, that.program) &&
                Objects.equals(audioUrl, that.audioUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(audioType, program, audioUrl);
    }
}
