package com.obnevex.android.content;

import android.content.DialogInterface;

/**
 * Dialog listener which closes the activity.
 *
 */
final class CloseClickListener implements DialogInterface.OnClickListener {

	/**
	 * Outer activity
	 */
	final ContentActivity activity;

	/**
	 * Any dialog button finishes the activity; which is ignored.
	 */
	CloseClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// close itself
		this.activity.finish();
	}
}
