package com.obnevex.android.content;

import android.content.DialogInterface;

/**
 * Listener of save button.
 *
 */
final class SaveClickListener implements DialogInterface.OnClickListener {

	/**
	 * Outer activity
	 */
	final ContentActivity activity;

	SaveClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any dialog button starts saving; which is not checked.
		this.activity.startSaving();
	}
}
