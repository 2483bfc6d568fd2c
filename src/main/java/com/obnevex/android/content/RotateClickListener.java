package com.obnevex.android.content;

import android.view.View;

/**
 * Listener which rotates the preview image by 90 degrees.
 *
 */
final class RotateClickListener implements View.OnClickListener {

	/**
	 * Outer activity
	 */
	final UploadActivity activity;

	RotateClickListener(UploadActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// rotate by 90
		this.activity.imageMatrix.postRotate(90, activity.viewWidth / 2,
				activity.viewHeight / 2);
		// Rotates about the display center, on top of the current pan and zoom; four clicks
		// restore the orientation.
		this.activity.previewView.setImageMatrix(this.activity.imageMatrix);
	}
}
