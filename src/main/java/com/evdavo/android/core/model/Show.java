/*
 * Adapts a ShowEntity to AudioDetails. It builds a display title from the station name and
 * location, and formats the time left until the show's stop time.
 */
package com.evdavo.android.core.model;

import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.util.AgeUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Decorator class for the showEntity. Used as a common location to find and
 * store show details and entity data
 */
public class Show implements AudioDetails<ShowEntity>, Serializable
{
	private final ShowEntity showEntity;

	public Show(ShowEntity showEntity)
	{
		this.showEntity = showEntity;
	}

	public int getID()
	{
		return showEntity.getShowID();
	}

	public String getStationName()
	{
		return showEntity.getStationName();
	}

	/**
	 * Returns the title (Station Name and Location)
	 */
	public String getTitle()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(showEntity.getStationName());

		// The location is appended only when non-empty: station "KXYZ" with location "Denver"
		// gives "KXYZ, Denver", and with an empty location just "KXYZ".
		if (showEntity.getLocation() != null && !showEntity.getLocation().isEmpty())
		{
			sb.append(", ");
			sb.append(showEntity.getLocation());
		}

		return sb.toString();
	}

	public String getAudioFeed()
	{
		return showEntity.getFeed();
	}

	public ShowEntity getEntity()
	{
		return showEntity;
	}

	@Override
	public AudioEntity toAudioEntity()
	{
		final AudioEntity audio = new AudioEntity();
		audio.setTitle(getTitle());
		audio.setAudioFeed(getAudioFeed());
		return audio;
	}

	public String getTimeRemaining()
	{
		// With no stop time there is nothing to count down to, so null is returned instead of
		// text.
		if (showEntity.getStopTimeMillis() != null)
		{
			return AgeUtil.getTimeDifference(new Date().getTime(), showEntity.getStopTimeMillis(), true) + " remaining";
		}
		else
		{
			return null;
		}
	}
}
