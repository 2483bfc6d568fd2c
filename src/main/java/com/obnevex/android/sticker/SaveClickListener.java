/*
 * Ends sticker editing by serializing every sticker in the view into one string and returning it
 * to the caller under key "1016" with RESULT_OK.
 */
package com.obnevex.android.sticker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 편집을 마친 스티커 데이터 저장을 위한 기능 리스너
 */
final class SaveClickListener implements View.OnClickListener {
	final StickerActivity activity;

	SaveClickListener(StickerActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		String stickerData = activity.stickerView.serialize();
	
		// The launching intent is reused, so any extras the caller passed in come back with the
		// result.
		Intent intent = activity.getIntent();
		intent.putExtra("1016", stickerData);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
	}
}
