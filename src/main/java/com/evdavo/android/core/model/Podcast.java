/*
 * Adapts a PodcastEntity to AudioDetails by passing its ID, title and audio URL through unchanged,
 * and copies the title and feed into a new AudioEntity on request.
 */
package com.evdavo.android.core.model;

import com.evdavo.android.core.model.api.PodcastEntity;

import java.io.Serializable;

/**
 * Decorator class of the PodcastEntity used to adapt the data to the
 * NowPlaying framework
 */
public class Podcast implements AudioDetails<PodcastEntity>, Serializable
{
	private final PodcastEntity podcastEntity;

	public Podcast(PodcastEntity podcastEntity)
	{
		this.podcastEntity = podcastEntity;
	}

	public String getID()
	{
		return podcastEntity.getId();
	}

	@Override
	public String getTitle()
	{
		return podcastEntity.getTitle();
	}

	@Override
	public String getAudioFeed()
	{
		return podcastEntity.getAudioUrl();
	}

	@Override
	public PodcastEntity getEntity()
	{
		return podcastEntity;
	}

	@Override
	public AudioEntity toAudioEntity()
	{
		// Builds a new AudioEntity on each call, so two podcasts with equal title and URL produce
		// equal entities.
		final AudioEntity audio = new AudioEntity();
		audio.setTitle(getTitle());
		audio.setAudioFeed(getAudioFeed());
		return audio;
	}
}
