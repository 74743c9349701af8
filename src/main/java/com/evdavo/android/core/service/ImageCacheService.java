/*
 * Downloads program pictures into local storage in the background. Each intent may carry a
 * now-playing entity. For every program in it, the picture is looked up locally by name and
 * version, fetched remotely only when absent, and then saved. IntentService runs onHandleIntent on
 * one worker thread, one intent at a time, so the blocking network work stays off the main thread.
 */
package com.evdavo.android.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.evdavo.android.core.Extra;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.service.exception.ImageNotFoundException;
import com.evdavo.android.core.service.image.ImageFetcher;
import com.evdavo.android.core.service.image.LocalImageRepository;
import com.evdavo.android.core.service.image.RemoteImageFetcher;
import com.evdavo.android.core.util.Log;

import java.io.IOException;

public class ImageCacheService extends IntentService {

	private ImageFetcher imageFetcher = new RemoteImageFetcher();
	private LocalImageRepository localImageRepository = new LocalImageRepository(this);

	public ImageCacheService() {
		super(ImageCacheService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			NowPlayingEntity nowPlayingEntity = (NowPlayingEntity) intent.getSerializableExtra(Extra.NOW_PLAYING_ENTITY);
			if (nowPlayingEntity != null) {
				for (ProgramEntity programEntity : nowPlayingEntity.getPrograms()) {
					String pictureName = programEntity.getPicture();
					int programPictureVersion = programEntity.getPictureVersion();
					try {
						if (!localImageRepository.doesImageExist(pictureName, programPictureVersion)) {
							byte[] imageData = imageFetcher.fetchImage(pictureName, programPictureVersion);
							localImageRepository.saveImage(pictureName, programPictureVersion, imageData);
						}
					} catch (ImageNotFoundException | IOException e) {
						Log.w(getClass().getSimpleName(), e.getMessage(), e);
					}
				}
			}
		}
	}
}
