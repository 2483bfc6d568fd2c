/*
 * Bitmap helpers that decode an image file, returning null on error, and turn encoded image bytes
 * into a square PNG thumbnail 144 pixels wide.
 */
package com.dalmetia.ring.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static Bitmap decodeBitmapFile(File imageFile){
		Bitmap bm = null;
		InputStream is = null;
		try{
			is = new BufferedInputStream(new FileInputStream(imageFile));
			// One byte is consumed before decoding, so the decoder starts at the file's second
			// byte.
			is.read();
			bm = BitmapFactory.decodeStream(is);
		}catch(Exception ex){
			// Errors are logged and null is returned.
			Log.e("RSKIN_ERR","1121_060_04 00 "+"001 "+ex.toString());
		}
		finally{
			if(is!=null){
				try{is.close();}catch(IOException ex){/*do nothing*/}
			}
		}
		return bm;


	}

	public static byte[] toThumbnailPng(byte[] src) {
		Bitmap preview_bitmap = BitmapFactory.decodeByteArray(src, 0,
				src.length);
		int ow = preview_bitmap.getWidth();
		int oh = preview_bitmap.getHeight();

		int sizeWanted = 144;
		// Maps the source width to 144; for example, a 720-wide image gives a scale of 0.2.
		final float scale = sizeWanted / (float) ow;

		// create matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scale, scale);

		// The crop starts 80 rows down per 320 of width. For width 720, offset is 2.25 and
		// offsetHeight is 180, so a 720x720 square from row 180 becomes 144x144. The source height
		// must be at least offsetHeight plus the width.
		float offset = ow / 320.0f;
		int offsetHeight = (int) (offset * 80.0f);
		preview_bitmap = Bitmap.createBitmap(preview_bitmap, 0, offsetHeight,
				ow, ow, matrix, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(20 * 1024);
		byte[] byte_array = null;
		try {
			preview_bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.flush();
			byte_array = baos.toByteArray();
		} catch (Exception e) {
			Log.e("RSKIN_ERR","1122_150_03 00 "+"001 "+ e.toString());
		} finally {
			try {
				baos.close();
			} catch (IOException ioe) {
				// do nothing
			}
		}
		// Null when compression throws.
		return byte_array;
	}
}
