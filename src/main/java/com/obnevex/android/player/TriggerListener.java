package com.obnevex.android.player;

import android.view.View;

import com.android.internal.widget.SlidingTab;

final class TriggerListener implements SlidingTab.OnTriggerListener {
	final RingView view;
	
	TriggerListener(RingView view) {
		this.view = view;
	}
	
	@Override
	public void onGrabbedStateChange(View paramView, int paramInt) {
	}

	@Override
	public void onTrigger(View paramView, int paramInt) {
		// Trigger 1 answers. Trigger 2 shows the call-ended state and ends the call, then falls
		// through to default, which does nothing. Other values are ignored.
		switch (paramInt) {
			case 1:
				view.callListener.answerCall();
				break;
			
			case 2:
				view.showCallEnded();

				view.callListener.endCall();
			default:
				
				break;
		}
	}
}
