/*
 * Click handler that opens RingGroupActivity for result with request code 7, which
 * RingActivity.onActivityResult checks to decide on a tab switch.
 */
package com.obnevex.android.ring;

import android.content.Intent;
import android.view.View;

final class GroupButtonListener implements View.OnClickListener {
	final RingActivity activity;

	GroupButtonListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent i = new Intent(activity, RingGroupActivity.class);
        activity.startActivityForResult(i, 7);
	}
}
