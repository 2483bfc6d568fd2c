package com.obnevex.android.sticker;

import android.view.View;

/**
 * 스티커 편집 창에서 빈 스티커를 붙이기 위한 이벤트 리스너
 */
final class BlankClickListener implements android.view.View.OnClickListener {
	final StickerActivity activity;

	BlankClickListener(StickerActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// At most one blank sticker exists, so a tap while one exists does nothing.
		if (!activity.stickerView.hasBlankSticker()) {
			activity.stickerView.addBlankSticker();
		}
	}
}
