/*
 * On click, calls dismissCall on the RingView's callListener, without the call-ended display.
 */
package com.obnevex.android.player;

import android.view.View;

final class EndCallListener implements View.OnClickListener {
	final RingView view;
	
	EndCallListener(RingView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		this.view.callListener.dismissCall();
	}
}
