/*
 * Turns encoded image bytes into bitmaps capped at MAX_SIZE per side and derives rounded-corner
 * copies of them. Every bitmap it returns passes through track into an identity set, and destroy
 * later recycles that whole set. The set is locked on each access because decoding and cropping
 * may run on worker threads while destroy runs elsewhere. Recycling a source in
 * cropRoundedCornersBitmap removes it from the set first, so destroy never recycles it a second
 * time.
 */
package com.alretia.android.commons.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Decodes and crops bitmaps and keeps track of the ones it produced, so destroy() can recycle them
 * all. One loader may be shared by tasks running on several threads.
 */
public class BitmapLoader
{
	/**
	 * Bitmaps wider or higher than this, in pixels, are decoded at a smaller sample size
	 */
	private static final int MAX_SIZE = 1024;

	/**
	 * The bitmaps produced and not yet recycled; guarded by itself
	 */
	private final Set<Bitmap> bitmaps = Collections.newSetFromMap(new IdentityHashMap<Bitmap, Boolean>());

	/**
	 * Decodes an image, halving its size until neither side exceeds MAX_SIZE
	 *
	 * @param data the encoded image
	 * @return the bitmap, or null if the data is not an image
	 */
	public Bitmap decodeSampledBitmap(byte[] data)
	{
		if (data == null || data.length == 0)
		{
			return null;
		}

		// read only the size first
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Width or height not positive means the bounds could not be read, so the data is treated
		// as not an image.
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			return null;
		}

		int sampleSize = 1;
		// Doubles the sample size on each step: a 3000x2000 image gives 3000/2 = 1500, still too
		// wide, then 3000/4 = 750 and 2000/4 = 500, so sampleSize is 4. A side of exactly 1024
		// passes at sample size 1.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE)
		{
			sampleSize *= 2;
		}

		// The same options object is reused, so the flag must be reset or the second decode would
		// again read only the bounds.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// The full decode can still return null, which track passes through without storing it.
		return track(BitmapFactory.decodeByteArray(data, 0, data.length, options));
	}

	/**
	 * Returns a copy of the bitmap with its corners rounded; outside the corners it is transparent
	 *
	 * @param bitmap the bitmap to crop
	 * @param radiusPx the corner radius in pixels
	 * @param recycleSource whether to recycle the given bitmap once the copy is made
	 * @return the new bitmap
	 */
	public Bitmap cropRoundedCornersBitmap(Bitmap bitmap, int radiusPx, boolean recycleSource)
	{
		// ARGB_8888 is used so the area outside the corners can hold transparent pixels whatever
		// the source's config.
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// draw the rounded shape, then keep only the part of the bitmap that falls inside it
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radiusPx, radiusPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the round rect was drawn, weighted by its
		// alpha, so the anti-aliased corner edges blend.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);

		// the source is only recycled once the copy exists, so a failure leaves it usable
		if (recycleSource)
		{
			synchronized (bitmaps)
			{
				bitmaps.remove(bitmap);
			}
			// A source this loader did not produce is recycled too; removing it from the set is
			// then a no-op.
			bitmap.recycle();
		}

		return track(output);
	}

	/**
	 * Recycles every bitmap this loader produced; they must no longer be drawn
	 */
	public void destroy()
	{
		synchronized (bitmaps)
		{
			for (Bitmap bitmap : bitmaps)
			{
				// Recycling and clearing under one lock means a concurrent track waits until the
				// set is empty, so a bitmap added meanwhile is not lost by clear.
				bitmap.recycle();
			}
			bitmaps.clear();
		}
	}

	/**
	 * Identity semantics mean two bitmaps with equal content are both tracked; the argument is
	 * returned so a decode can be wrapped inline.
	 */
	private Bitmap track(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			synchronized (bitmaps)
			{
				bitmaps.add(bitmap);
			}
		}
		return bitmap;
	}
}
