/*
 * Click handler that opens RingContactAllActivity, the searchable list of all contacts, without
 * asking for a result.
 */
package com.obnevex.android.ring;

import android.content.Intent;
import android.view.View;

final class ContactButtonListener implements View.OnClickListener {
	final RingActivity activity;

	ContactButtonListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent i = new Intent(activity, RingContactAllActivity.class);
        activity.startActivity(i);
	}
}
