/*
 * On click, shows the RingView's call-ended display first, then calls endCall on its callListener,
 * as DismissListener does.
 */
package com.obnevex.android.player;

import android.view.View;

final class ReplyDismissListener implements View.OnClickListener {
	final RingView view;
	
	ReplyDismissListener(RingView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		this.view.showCallEnded();
		this.view.callListener.endCall();
	}
}
