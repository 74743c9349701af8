package com.evdavo.android.core.model;

import java.io.Serializable;

/**
 * Data model of the actual audio feed. The majority of the time, this class
 * will be used when accessing the station feed or the db favorites and can be
 * handy if two streams ever need to be compared.
 */
public class AudioEntity implements Serializable
{
	private String title;
	private String audioFeed;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAudioFeed()
	{
		return audioFeed;
	}

	public void setAudioFeed(String audioFeed)
	{
		this.audioFeed = audioFeed;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AudioEntity that = (AudioEntity) o;

		// Equal only when both title and feed match; two null titles or two null feeds count as
		// matching.
		if (title != null ? !title.equals(that.title) : that.title != null)
			return false;
		return !(audioFeed != null ? !audioFeed.equals(that.audioFeed) : that.audioFeed != null);

	}

	@Override
	public int hashCode()
	{
		// Null fields hash as 0, so entities that equals treats as equal also hash alike.
		int result = title != null ? title.hashCode() : 0;
		result = 31 * result + (audioFeed != null ? audioFeed.hashCode() : 0);
		return result;
	}
}
