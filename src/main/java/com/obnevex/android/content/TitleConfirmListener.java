package com.obnevex.android.content;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Listener for the title input dialog confirmation.
 *
 */
final class TitleConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * Outer activity
	 */
	final UploadActivity activity;

	/**
	 * Input field in the dialog
	 */
	final EditText editText;

	TitleConfirmListener(UploadActivity activity, EditText editText) {
		super();
		this.activity = activity;
		this.editText = editText;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stored before upload, because UploadTask reads it for saving and for the preview. Empty
		// text is kept as entered.
		this.activity.title = this.editText.getText().toString();

		// upload
		this.activity.uploadImage();
	}
}
