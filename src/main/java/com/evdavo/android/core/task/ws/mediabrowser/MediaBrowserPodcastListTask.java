/*
 * Lists the podcasts of one program as playable media browser items, using the program ID passed
 * to the task for the web service call. Each item's media ID joins a prefix and the podcast's own
 * ID, which parsePodcastID strips back off.
 */
package com.evdavo.android.core.task.ws.mediabrowser;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.api.PodcastEntity;
import com.evdavo.android.core.service.rest.ProxyFactory;

import java.util.List;

public class MediaBrowserPodcastListTask extends MediaBrowserTask<Integer, PodcastEntity[]>
{
	public static final String MEDIA_ID_PREFIX = "podcast/";

	public MediaBrowserPodcastListTask(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> mediaBrowserResults)
	{
		super(mediaBrowserResults);
	}

	@Override
	protected PodcastEntity[] callWebservice(Integer programID) throws WebServiceException
	{
		return ProxyFactory.getInstance().getProgramProxy().getPodcasts(programID);
	}

	@Override
	protected void populateResults(List<MediaBrowserCompat.MediaItem> mediaBrowserResults, PodcastEntity[] podcasts)
	{
		// A failed call never reaches here, because the base task populates only when the result
		// is non-null.
		for(PodcastEntity entity : podcasts)
		{
			//create the description
			final MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder();
			description.setMediaId(MEDIA_ID_PREFIX + entity.getId());
			description.setTitle(entity.getTitle());

			mediaBrowserResults.add(new MediaBrowserCompat.MediaItem(description.build(), MediaBrowserCompat.MediaItem
					.FLAG_PLAYABLE));
		}
	}

	public static boolean isMediaIdMatches(String mediaId)
	{
		return mediaId.startsWith(MEDIA_ID_PREFIX);
	}


	public static String parsePodcastID(String mediaId)
	{
		if(!isMediaIdMatches(mediaId))
		{
			throw new IllegalArgumentException("Media ID does not match.");
		}

		// Returns the rest as a string without parsing, so "podcast/ab-1" gives "ab-1", unlike the
		// program tasks, which parse an int.
		return mediaId.substring(MEDIA_ID_PREFIX.length());
	}
}
