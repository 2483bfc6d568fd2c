package com.obnevex.android.content;

import android.view.View;

/**
 * OnClickListener which shows warning before the action.
 *
 */
final class PreviewActionListener implements View.OnClickListener {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	PreviewActionListener(PreviewActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// The action is not run here; the activity shows a warning first.
		this.activity.showActionWarning();
	}
}
