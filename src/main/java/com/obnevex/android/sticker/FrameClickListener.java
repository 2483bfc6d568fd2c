package com.obnevex.android.sticker;

import android.content.Intent;
import android.view.View;

/**
 * 스티커 붙일 이미지 선택 창 기능 지원을 위한 리스너
 */
final class FrameClickListener implements android.view.View.OnClickListener {
	final StickerActivity activity;

	FrameClickListener(StickerActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = new Intent(activity, StickerFrameActivity.class);
		// Request code 1 makes onActivityResult treat the result as an image sticker id.
		activity.startActivityForResult(intent, 1);
	}
}
