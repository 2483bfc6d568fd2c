package com.obnevex.android.content;

import android.content.DialogInterface;

/**
 * Dialog listener which exits edit mode.
 *
 */
final class CancelDeleteClickListener implements DialogInterface.OnClickListener {

	/**
	 * Any dialog button only leaves edit mode; which is ignored.
	 */
	CancelDeleteClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Outer activity
	 */
	final ContentActivity activity;

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// exit edit mode
		this.activity.exitEditMode();
	}
}
