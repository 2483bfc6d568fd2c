package com.obnevex.android.content;

import android.view.View;

/**
 * Listener which opens the sticker editor on the previewed skin.
 *
 */
final class StickerEditClickListener implements View.OnClickListener {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	StickerEditClickListener(PreviewActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		this.activity.editStickers();
	}
}
