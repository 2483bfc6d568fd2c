/*
 * Dialog button handler that finishes RingActivity, which passes it to the confirm dialog shown
 * when Back is pressed.
 */
package com.obnevex.android.ring;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final RingActivity activity;

	ExitDialogListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
