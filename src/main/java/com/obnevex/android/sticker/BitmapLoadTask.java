/*
 * Passes the media cache's finished load to the sticker screen, casting the result to a Bitmap for
 * StickerActivity.showBitmap, which also handles a null result.
 */
package com.obnevex.android.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import com.obnevex.android.data.provider.MediaCache;

final class BitmapLoadTask extends MediaCache {
	final StickerActivity activity;

	BitmapLoadTask(StickerActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		/** 배경 이미지 비트맵 로드 완료 **/
		activity.showBitmap((Bitmap)result);
	}
}
