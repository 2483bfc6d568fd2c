package com.obnevex.android.player;

import android.view.View;

import com.android.internal.widget.SlidingTab;

final class TriggerListener implements SlidingTab.OnTriggerListener {
	final RingView view;
	
	TriggerListener(RingView view) {
		this.view = view;
	}
	
	@Override
	public void onGrabbedStateChange(View v, int grabbedState) {
	}

	@Override
	public void onTrigger(View v, int whichHandle) {
		// The left handle answers. The right handle shows the call-ended state and ends the call,
		// then falls through to default, which does nothing. Other values are ignored.
		switch (whichHandle) {
			case LEFT_HANDLE:
				view.callListener.answerCall();
				break;
			
			case RIGHT_HANDLE:
				view.showCallEnded();

				view.callListener.endCall();
			default:
				
				break;
		}
	}
}
