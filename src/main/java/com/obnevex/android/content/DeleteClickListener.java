package com.obnevex.android.content;

import android.content.DialogInterface;

/**
 * Listener of the yes button of the delete confirmation.
 *
 */
final class DeleteClickListener implements DialogInterface.OnClickListener {

	/**
	 * Outer activity
	 */
	final ContentActivity activity;

	DeleteClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any dialog button starts deleting; which is not checked.
		this.activity.startDeleting();
	}
}
