package com.obnevex.android.sticker;

import android.content.DialogInterface;

/**
 * 스티커 선택 창에서 특정 항목의 선택을 지원하기 위한 이벤트 리스너
 */
final class FrameSelectListener implements DialogInterface.OnClickListener {
	final StickerFrameActivity activity;

	FrameSelectListener(StickerFrameActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// which is the dialog item index, equal to the position in frameNames.
		activity.showFrame(which);
	}
}
