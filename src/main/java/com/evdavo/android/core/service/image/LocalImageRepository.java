package com.evdavo.android.core.service.image;

import android.content.Context;

import com.evdavo.android.core.service.exception.ImageNotFoundException;
import com.evdavo.android.core.util.IOUtil;
import com.evdavo.android.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * Class that is responsible for storing an image on the local hard disk and
 * containing the necessary means to retrieve and write it.
 */
public class LocalImageRepository implements ImageFetcher {
	public static final String EXTENSION_SUFFIX = ".cache";
	
	private final Context context;

	public LocalImageRepository(Context context) {
		this.context = context;
	}

	@Override
	public byte[] fetchImage(String pictureName, int pictureVersion) throws ImageNotFoundException {
		try {
			File file = getImageFile(pictureName, pictureVersion);
						
			//read the cached file into memory
			return IOUtil.toByteArray(new FileInputStream(file));
		} catch (IOException e) {
			// A missing cache file surfaces as FileNotFoundException and is reported as
			// ImageNotFoundException.
			throw new ImageNotFoundException(e);
		}
	}

	/**
	 * Will save the given image and version to disk
	 * 
	 * @param pictureName  name of the image
	 * @param pictureVersion version of the image
	 * @param imageData image data as a byte array
	 */
	public void saveImage(String pictureName, int pictureVersion, byte[] imageData) throws IOException {
		File file = getImageFile(pictureName, pictureVersion);
		FileOutputStream stream = null;

		//make sure path exists
		if( !file.getParentFile().exists() ) {
			// The result of mkdirs is not checked. If it fails, the FileOutputStream constructor
			// throws instead.
			file.getParentFile().mkdirs();
		}		
		
		Log.d(getClass().getSimpleName(), "Saving file: " + file.getAbsoluteFile());
		
		try {
			stream = new FileOutputStream(file);
			stream.write(imageData);
		} finally {
			// closeQuietly accepts null, which covers the case where opening the stream threw.
			IOUtils.closeQuietly(stream);
		}
	}
	
	public boolean doesImageExist(String pictureName, int pictureVersion) {
		try {
			return getImageFile(pictureName, pictureVersion).exists();
		} catch (IOException e) {
			return false;
		}
	}
	
	public void deleteImage(String pictureName, int pictureVersion) throws IOException {
		recursiveDelete(getImageFile(pictureName, pictureVersion));
	}
	
	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. listFiles returns null on I/O errors.
	 */
	private void recursiveDelete(File file) {
		if( file.isDirectory() ) {
			File[] files = file.listFiles();
			
			if( files != null ) {
				//iterate through all files in the directory deleting
				for( File nestedFile : files ) {
					recursiveDelete(nestedFile);
				}
			}
		}
		
		Log.d(getClass().getSimpleName(), "Deleting file: " + file.getAbsoluteFile());
		
		file.delete();
	}
	
	/**
	 * Builds the cache path. For example, picture "logo" at version 3 gives <external files
	 * dir>/logo.3.cache.
	 */
	private File getImageFile(String pictureName, int pictureVersion) throws IOException {
		//get the base directory for where all the images are stored
		File baseFolder = context.getExternalFilesDir(null);
		
		// getExternalFilesDir returns null when shared storage is unavailable. Every operation
		// then fails with IOException, and doesImageExist reports false.
		if( baseFolder == null ) {
			throw new IOException("External directory not available.");
		}
		
		String baseFolderPath = baseFolder.getAbsolutePath();
		
		//build the path of the cached image file
		return new File(baseFolderPath + "/" + pictureName + "." + pictureVersion + EXTENSION_SUFFIX);	
	}
}
