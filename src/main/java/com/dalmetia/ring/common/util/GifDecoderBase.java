/*
 * Turns decoded GIF frames into a Drawable and leaves the decoding to subclasses: no frames give
 * null, one frame gives a static bitmap, and several give a looping animation.
 */
package com.dalmetia.ring.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public abstract class GifDecoderBase {

	public abstract Drawable decodeFileDrawable(File f, int maxSize);

	public abstract Drawable decodeByteDrawable(byte[] src);

	protected static Drawable framesToDrawable(GifFrame[] frames) {
		Drawable drawable = null;
		if (frames == null || frames.length <= 0) {
			drawable = null;
		} else if (frames.length == 1) {
			// Pixels are read with a stride equal to width, so image must hold at least
			// width*height ints.
			@SuppressWarnings("deprecation")
			Bitmap result = Bitmap.createBitmap(frames[0].image,
					frames[0].width, frames[0].height,
					Bitmap.Config.ARGB_8888);
			drawable = new BitmapDrawable(result);
		} else if (frames.length > 1) {
			AnimationDrawable animation = new AnimationDrawable();

			drawable = animation;

			for (int i = 0; i < frames.length; i++) {
				@SuppressWarnings("deprecation")
				Bitmap result = Bitmap.createBitmap(frames[i].image,
						frames[i].width, frames[i].height,
						Bitmap.Config.ARGB_8888);
				// Durations are in milliseconds and 100 is added, so a frame with delay 0 shows
				// for 100 ms.
				animation.addFrame(new BitmapDrawable(result),
						frames[i].delay + 100);
				// Clears the caller's array slot once its bitmap exists.
				frames[i] = null;
			}
			animation.setOneShot(false);
		}
		return drawable;
	}
}
