/*
 * Click handler on the default ring image that stores a type 1 ContentInfo with no target in
 * RingActivity.pendingInfo, which RingActivity.onActivityResult uses after the pick.
 */
package com.obnevex.android.ring;

import android.view.View;

import com.obnevex.android.content.ContentInfo;

final class DefaultImageClickListener implements View.OnClickListener {
	final RingActivity activity;

	DefaultImageClickListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.pendingInfo = new ContentInfo();
		// 1: default ring
		activity.pendingInfo.type = 1;
		activity.pendingInfo.targetId = null;
		activity.skinSourceDialog.showSourceDialog(activity.pendingInfo);
	}
}
