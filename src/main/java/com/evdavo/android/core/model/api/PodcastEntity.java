/*
 * Serializable, getter-only record of one podcast episode: identity, texts, audio URL, publication
 * time and an optional duration.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;

public class PodcastEntity implements Serializable {
	protected String id;
	protected String title;
	protected String description;

	/**
	 * the url of the episode's audio
	 */
	protected String audioUrl;

	/**
	 * when the episode was published, in milliseconds since the epoch
	 */
	protected long publishedDate;

	/**
	 * the length of the episode, null when unknown
	 */
	protected Long durationMillis;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public long getPublishedDate() {
		return publishedDate;
	}

	/**
	 * Boxed Long, so callers must check for null before unboxing, or an unknown duration throws a
	 * NullPointerException.
	 */
	public Long getDurationMillis() {
		return durationMillis;
	}
}
