/*
 * A click listener with an empty body, so a positive button only closes its dialog.
 */
package com.dalmetia.ring.common.util;

import android.content.DialogInterface;

final class NoOpPositiveListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Do nothing;
	}

}
