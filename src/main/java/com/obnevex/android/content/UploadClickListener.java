/*
 * Handles the upload button. For content type 0 it first asks for a title in a dialog, prefilled
 * with the current title or a default one. Its confirm button stores the text and uploads through
 * TitleConfirmListener. Any other type uploads at once.
 */
package com.obnevex.android.content;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.pro.R;

/**
 * Listener that upload the preview image.
 *
 */
final class UploadClickListener implements View.OnClickListener {

	/**
	 * Outer activity
	 */
	final UploadActivity activity;

	UploadClickListener(UploadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder builder;
		EditText titleEdit;
		String title;

		// contentInfo must already be set, as onCreate does from the intent; otherwise this
		// throws.
		if (this.activity.contentInfo.type == 0) {
			// title input dialog for image
			builder = new AlertDialog.Builder(this.activity);
			builder.setMessage(
					this.activity.getResources().getString(R.string.upload_enter_title));
			titleEdit = new EditText(this.activity);
			title = this.activity.title;
			// The default only fills the field; activity.title is not changed until the dialog is
			// confirmed.
			if (NumberStringUtils.isBlank(title)) {
				title = activity.getResources().getString(
						R.string.upload_default_title);
			}
			titleEdit.setText(title);
			builder.setView(titleEdit);
			builder.setPositiveButton(
					this.activity.getResources().getString(R.string.confirm),
					new TitleConfirmListener(this.activity, titleEdit));
			// A null listener means cancel just closes the dialog, and nothing is uploaded.
			builder.setNegativeButton(
					this.activity.getResources().getString(R.string.cancel), null);
			builder.show();

		} else {
			this.activity.uploadImage();
		}
	}
}
