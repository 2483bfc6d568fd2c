package com.obnevex.android.content;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener of touch event to close the toast.
 *
 */
final class PreviewTouchListener implements View.OnTouchListener {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	PreviewTouchListener(PreviewActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		this.activity.closeToast();
		// Not consumed, so the view's own touch handling still runs after the toast closes.
		return false;
	}
}
