package com.obnevex.android.content;

import android.view.View;

/**
 * Listener which clears the preview image.
 *
 */
final class ResetClickListener implements View.OnClickListener {

	/**
	 * Outer activity
	 */
	final UploadActivity activity;

	ResetClickListener(UploadActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// clear frame
		this.activity.setFrame(0);

		// reset matrix
		this.activity.imageMatrix.set(this.activity.fitMatrix);
		// Reapplying the matrix redraws the restored fit. set copies fitMatrix, so it stays
		// unchanged.
		this.activity.previewView.setImageMatrix(this.activity.imageMatrix);
	}
}
