/*
 * Fills a media browser result with the programs now playing on the configured channel, which the
 * base task fetches off the main thread. Each program becomes a playable item whose media ID is
 * the prefix followed by the program ID, so the static helpers can later check an ID and recover
 * the program number.
 */
package com.evdavo.android.core.task.ws.mediabrowser;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.api.NowPlayingProgramEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

import java.util.List;

public class MediaBrowserNowPlayingProgramsTask extends MediaBrowserTask<Void, NowPlayingEntity>
{
	public static final String MEDIA_ID_PREFIX = "np_program/";

	public MediaBrowserNowPlayingProgramsTask(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> mediaBrowserResults)
	{
		super(mediaBrowserResults);
	}

	@Override
	protected NowPlayingEntity callWebservice(Void params) throws WebServiceException
	{
		return ProxyFactory.getInstance().getNowPlayingProxy().getNowPlaying(Configuration.getInstance().getChannel());
	}

	@Override
	protected void populateResults(List<MediaBrowserCompat.MediaItem> mediaBrowserResults, NowPlayingEntity programs)
	{
		// Items are added in the order the entity lists its programs.
		for(NowPlayingProgramEntity entity : programs.getPrograms())
		{
			//create the description
			final MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder();
			description.setMediaId(MEDIA_ID_PREFIX + entity.getProgramID());
			description.setTitle(entity.getName());

			// Flagged playable, unlike the now-playing podcasts task, whose items are browsable.
			mediaBrowserResults.add(new MediaBrowserCompat.MediaItem(description.build(),
					MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
		}
	}

	/**
	 * Determines if the given media ID matches this media type
	 *
	 * @param mediaId
	 * @return
	 */
	public static boolean isMediaIdMatches(String mediaId)
	{
		// A null media ID throws NullPointerException here.
		return mediaId.startsWith(MEDIA_ID_PREFIX);
	}


	public static int parseProgramID(String mediaId)
	{
		if(!isMediaIdMatches(mediaId))
		{
			throw new IllegalArgumentException("Media ID does not match.");
		}

		// For example "np_program/7" yields 7, while "np_program/" alone or "np_program/abc"
		// throws NumberFormatException.
		return Integer.parseInt(mediaId.substring(MEDIA_ID_PREFIX.length()));
	}
}
