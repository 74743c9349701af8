package com.evdavo.android.core.service.image;

import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.service.exception.ImageNotFoundException;
import com.evdavo.android.core.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Implementation of ImageFetcher that uses a URL as the source.
 */
public class RemoteImageFetcher implements ImageFetcher {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] fetchImage(String pictureName, int pictureVersion) throws ImageNotFoundException {
		try {
			String urlString = Configuration.getInstance().getImagesURL();

			// Picture "news" at version 7 gives <images URL>/programs/news?v=7. A different version
			// yields a different URL, so cached copies of older versions are not reused.
			URL url = new URL(urlString + "/programs/" + pictureName +
					"?v=" + pictureVersion);

			return fetchImage(url);
		} catch (IOException e) {
			throw new ImageNotFoundException(e);
		}
	}

	/**
	 * Will download an image and return its data.

	 * @param source source image URL
	 * @return the image data as a byte array
	 * @throws IOException if there is an error fetching the image from the URL.
	 */
	public byte[] fetchImage(URL source) throws IOException {
		URLConnection ucon;
		InputStream stream = null;

		try {
			ucon = source.openConnection();
			//allow cached responses to be used
			ucon.setUseCaches(true);
			stream = ucon.getInputStream();

			return IOUtil.toByteArray(stream);
		} finally {
			// stream is null when opening the connection threw, so only an opened stream is
			// closed. IOExceptions still propagate to the caller.
			if( stream != null ) {
				stream.close();
			}
		} 
	}
}
