package com.obnevex.android.content;

import android.os.Handler;
import android.os.Message;

/**
 * Handler which finishes the deletion of selected items in the UI thread.
 *
 */
final class DismissHandler extends Handler {
	
	/**
	 * Outer activity
	 */
	final ContentActivity activity;
	
	DismissHandler(ContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// exit progress dialog
		this.activity.progressDialog.dismiss();
		
		// The progress dialog closes for any what. Only 1, sent by DeleteThread, refreshes the list
		// and leaves edit mode.
		switch(msg.what) {
			case 1 :
				this.activity.adapter.reload();
				// exit edit mode
				this.activity.exitEditMode();
				break;
			default:
		}
	}
}
