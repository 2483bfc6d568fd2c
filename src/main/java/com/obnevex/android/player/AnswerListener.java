/*
 * Forwards each click on its view to answerCall on the RingView's callListener.
 */
package com.obnevex.android.player;

import android.view.View;

final class AnswerListener implements View.OnClickListener {
	final RingView view;
	
	AnswerListener(RingView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		this.view.callListener.answerCall();
	}
}
