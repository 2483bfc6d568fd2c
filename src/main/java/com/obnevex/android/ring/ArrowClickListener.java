package com.obnevex.android.ring;

import android.view.View;

import com.obnevex.android.content.ContentInfo;

final class ArrowClickListener implements View.OnClickListener {
	final RingActivity activity;

	ArrowClickListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Does the same as DefaultImageClickListener, giving a second tap target for the default
		// ring.
		this.activity.pendingInfo = new ContentInfo();
		// 1: default ring
		this.activity.pendingInfo.type = 1;
		this.activity.pendingInfo.targetId = null;
		this.activity.skinSourceDialog.showSourceDialog(this.activity.pendingInfo);
	}
}
