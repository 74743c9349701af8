/*
 * Loads pictures in the background and turns each into a drawable, optionally with rounded corners
 * scaled to the bitmap width. For each parameter it tries the local image store first, falls back
 * to a download that it then caches, decodes the bytes with the bitmap loader and collects the
 * result. Images that cannot be found or decoded are logged and skipped, so the returned array can
 * be shorter than the input and its indices need not match the parameters.
 */
package com.evdavo.android.core.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alretia.android.commons.task.ProgressAsyncTask;
import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.R;
import com.evdavo.android.core.service.exception.ImageNotFoundException;
import com.evdavo.android.core.service.image.LocalImageRepository;
import com.evdavo.android.core.service.image.RemoteImageFetcher;
import com.evdavo.android.core.util.CrashUtil;
import com.evdavo.android.core.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureFetcherTask extends ProgressAsyncTask<PictureFetcherTask.Param, Drawable[]> {

    /**
     * Reference width for corner scaling: the dimension resource radius applies as is to a 200
     * pixel wide bitmap and scales linearly for other widths.
     */
    public static final float ROUNDED_CORNERS_BASE = 200;

    /**
     * Identifies one image by name and version; both go to the local store and to the remote
     * fetcher.
     */
    public static class Param {

        private final String picture;
        private final int pictureVersion;

        public Param(String picture, int pictureVersion) {
            this.picture = picture;
            this.pictureVersion = pictureVersion;
        }

        public String getPicture() {
            return picture;
        }

        public int getPictureVersion() {
            return pictureVersion;
        }
    }

    private final Context context;
    private final BitmapLoader bitmapLoader;

    private final boolean roundedCorners;

    private final LocalImageRepository localImageRepository;
    private final RemoteImageFetcher remoteImageFetcher;

    public PictureFetcherTask(Context context, BitmapLoader bitmapLoader) {
        this(context, bitmapLoader, true);
    }

    public PictureFetcherTask(Context context, BitmapLoader bitmapLoader, boolean roundedCorners) {

        this.context = context;
        this.bitmapLoader = bitmapLoader;

        this.roundedCorners = roundedCorners;

        localImageRepository = new LocalImageRepository(context);
        remoteImageFetcher = new RemoteImageFetcher();
    }

    @Override
    protected Drawable[] doInBackground(Param... params) {

        // One progress step per requested picture.
        setTotalSteps(params.length);

        List<Drawable> drawables = new ArrayList<Drawable>();
        for (Param param : params) {

            publishProgress(getDefaultMessage());

            try {

                byte[] data = fetchImage(param);

                Bitmap bitmap = bitmapLoader.decodeSampledBitmap(data);
                // A null decode is treated like a missing image so the outer catch skips it.
                if (bitmap == null) {
                    throw new ImageNotFoundException();
                }

                if (roundedCorners) {
                    // Rounding failures are logged and reported but not fatal; the uncropped
                    // bitmap is kept.
                    try {
                        // Example: a 400 pixel wide bitmap gives a multiplier of 2, so a 10 pixel
                        // corner dimension becomes 20 pixels.
                        float multiplier = bitmap.getWidth() / ROUNDED_CORNERS_BASE;
                        float roundPixelSize = context.getResources().getDimensionPixelSize(
                                R.dimen.roundImageCorners) * multiplier;

                        bitmap = bitmapLoader.cropRoundedCornersBitmap(bitmap, (int)roundPixelSize, true);
                    } catch (RuntimeException e) {

                        //log the error
                        Log.e(getClass().getSimpleName(), e.getMessage(), e);

                        //report the error
                        CrashUtil.sendLogs(e);
                    }
                }

                drawables.add(new BitmapDrawable(bitmap));

            } catch (ImageNotFoundException e) {
                Log.w(getClass().getSimpleName(), e);
            }
        }

        return drawables.toArray(new Drawable[0]);
    }

    /**
     * Only an ImageNotFoundException from the local store triggers a download; a failed download
     * propagates to doInBackground, which skips that image.
     */
    private byte[] fetchImage(Param param) throws ImageNotFoundException {

        try {
            return localImageRepository.fetchImage(param.getPicture(), param.getPictureVersion());
        } catch (ImageNotFoundException e) {
            return downloadAndCacheImage(param);
        }
    }

    private byte[] downloadAndCacheImage(Param param) throws ImageNotFoundException {

        byte[] data = remoteImageFetcher.fetchImage(param.getPicture(), param.getPictureVersion());

        // A failed cache write is only logged, and the downloaded bytes are still returned so the
        // picture can be shown.
        try {
            localImageRepository.saveImage(param.getPicture(), param.getPictureVersion(), data);
        } catch (IOException e) {
            Log.w(getClass().getSimpleName(), e.getMessage(), e);
        }

        return data;
    }
}
