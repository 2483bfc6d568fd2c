package com.obnevex.android.player;

import android.view.View;

/**
 * Delegates to RingView.toggleSpeaker with the view it was built for.
 */
final class ToggleListener implements View.OnClickListener {
	final RingView view;
	
	ToggleListener(RingView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		RingView.toggleSpeaker(this.view);
	}
}
