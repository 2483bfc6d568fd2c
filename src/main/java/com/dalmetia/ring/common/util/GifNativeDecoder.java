/*
 * Decodes GIFs through a loaded library and passes the returned frame arrays to framesToDrawable.
 */
package com.dalmetia.ring.common.util;

import android.graphics.drawable.Drawable;

import java.io.File;

public class GifNativeDecoder extends GifDecoderBase {

	static {
		// If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("gif-decoder");
	}

	public native GifFrame[] decodeFile(String file, int maxSize);

	public native GifFrame[] decodeByte(byte[] data, int maxSize);

	@Override
	public final Drawable decodeFileDrawable(File f, int maxSize) {
		GifFrame[] frames = decodeFile(f.getPath(), maxSize);
		return framesToDrawable(frames);
	}

	@Override
	public final Drawable decodeByteDrawable(byte[] src) {
		// Byte decoding always passes 0 as maxSize.
		GifFrame[] frames = decodeByte(src, 0);
		return framesToDrawable(frames);
	}
}
