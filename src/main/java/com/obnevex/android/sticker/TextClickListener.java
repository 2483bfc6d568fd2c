package com.obnevex.android.sticker;

import android.content.Intent;
import android.view.View;

/**
 * 텍스트 스티커 선정을 위한 기능 지원을 위한 리스너
 */
final class TextClickListener implements android.view.View.OnClickListener {
	final StickerActivity activity;

	TextClickListener(StickerActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = new Intent(activity, StickerTextActivity.class);

		// 편집 중인 텍스트 있으면 속성 전달 (타입 1: 텍스트 스티커)
		StickerElement item = activity.stickerView.getSelectedSticker();
		
		// Only a selected text sticker passes its values. Otherwise StickerTextActivity uses its
		// defaults and the result becomes a new sticker. Size is truncated to int.
		if (item != null && item.type == 1) {
			int textSize = (int)item.paint.getTextSize();
			int color = item.paint.getColor();
			intent.putExtra("1016", item.text);
			intent.putExtra("1017", textSize);
			intent.putExtra("1018", color);
		}
		
		activity.startActivityForResult(intent, 2);
	}
}
