package com.evdavo.android.core.service.image;

import com.evdavo.android.core.service.exception.ImageNotFoundException;

/**
 * Interface for a class the is able to fetch an image for a given id
 */
public interface ImageFetcher {
	/**
	 * Fetches the image from a given source
	 * 
	 * @param pictureName name of the image to fetch
	 * @param pictureVersion version of the image to fetch
	 * @return the image data as a byte array
	 * @throws ImageNotFoundException thrown when the image was not found for the given source 
	 */
	public byte[] fetchImage(String pictureName, int pictureVersion) throws ImageNotFoundException;
}
