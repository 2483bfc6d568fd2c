package com.obnevex.android.content;

import android.view.View;

/**
 * Listener which shows/hide info panel when the preview image is clicked.
 *
 */
final class PreviewClickListener implements View.OnClickListener {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	PreviewClickListener(PreviewActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// A tap on the preview shows or hides the info panel through the activity.
		this.activity.toggleInfo();
	}
}
