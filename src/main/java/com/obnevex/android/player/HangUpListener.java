/*
 * Forwards each click to dismissCall on the RingView's callListener and does nothing else.
 */
package com.obnevex.android.player;

import android.view.View;

final class HangUpListener implements View.OnClickListener {
	final RingView view;
	
	HangUpListener(RingView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view.callListener.dismissCall();
	}
}
