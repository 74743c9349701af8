/*
 * Audio source for one podcast episode of a program. It plays the podcast's audio feed, takes its
 * title from the podcast, and sets that title as the track in the metadata the parent builds. A
 * copy made for another URL keeps the playback position.
 */
package com.evdavo.android.core.service.audio;

import com.torrator.android.audio.model.AudioMetadata;
import com.evdavo.android.core.model.AudioType;
import com.evdavo.android.core.model.Podcast;
import com.evdavo.android.core.model.Program;

public class PodcastAudioSource extends TSLAudioSource {

    private final Podcast podcast;

    public PodcastAudioSource(final Program program, final Podcast podcast) {
        // Calls getAudioFeed on the podcast, so the podcast must not be null.
        this(program, podcast, podcast.getAudioFeed());
    }

    private PodcastAudioSource(final Program program, final Podcast podcast, final String audioFeed) {
        super(AudioType.PODCAST, program, audioFeed);
        this.podcast = podcast;
    }

    @Override
    public String getTitle() {
        return podcast.getTitle();
    }


    @Override
    protected AudioMetadata buildAudioMetaData() {
        // Parent fills the shared fields first, and then only the track is overridden.
        final AudioMetadata audioMetadata = super.buildAudioMetaData();
        audioMetadata.setTrack(podcast.getTitle());
        return audioMetadata;
    }

    @Override
    public PodcastAudioSource withNewAudioUrl(final String audioUrl) {
        final PodcastAudioSource podcastAudioSource = new PodcastAudioSource(getProgram(), podcast, audioUrl);
        // Carries the position over so playback on the new URL resumes where the old source was.
        podcastAudioSource.setPosition(getPosition());
        return podcastAudioSource;
    }

    public Podcast getPodcast() {
        return podcast;
    }
}
