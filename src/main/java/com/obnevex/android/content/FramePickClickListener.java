/*
 * Opens FrameListActivity for a result with request code 3. UploadActivity.onActivityResult
 * matches that code and reads the chosen frame id back from the result.
 */
package com.obnevex.android.content;

import android.content.Intent;
import android.view.View;

/**
 * Listener which shows the frame gallery.
 *
 */
final class FramePickClickListener implements View.OnClickListener {

	/**
	 * Outer activity
	 */
	final UploadActivity activity;

	FramePickClickListener(UploadActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// Request code 3 must match the check in onActivityResult, or the picked frame is ignored.
		this.activity.startActivityForResult(new Intent(this.activity,
				FrameListActivity.class), 3);
	}
}
