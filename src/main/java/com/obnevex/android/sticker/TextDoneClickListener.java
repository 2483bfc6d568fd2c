/*
 * Finishes text entry. It returns the current input text and the size and colour values at the
 * selected indexes under "1016", "1017" and "1018" on the launching intent, with RESULT_OK.
 */
package com.obnevex.android.sticker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obnevex.android.pro.R;

/**
 * 텍스트 스티커 편집 후 완료를 위한 이벤트 리스너
 */
final class TextDoneClickListener implements android.view.View.OnClickListener {
	final StickerTextActivity activity;

	TextDoneClickListener(StickerTextActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = activity.getIntent(); 
    	intent.putExtra("1016", ((EditText)activity.findViewById(R.id.addtext_input)).getText().toString());
    	// Values are sent, not indexes, so selected index 3 sends 24.
    	intent.putExtra("1017", activity.textSizes[activity.selectedSizeIndex]);
    	intent.putExtra("1018", activity.colors[activity.selectedColorIndex]);
    	activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
	}
}
