/*
 * Cancel path of the removal dialog that SpamRemoveClickListener builds: the dialog closes, and
 * the block store and list stay untouched.
 */
package com.obnevex.android.adapter;

import android.content.DialogInterface;

/**
 * Closes the dialog and changes nothing.
 */
final class SpamRemoveCancelListener implements DialogInterface.OnClickListener
{
	final SpamRemoveClickListener parent;
	
	SpamRemoveCancelListener(SpamRemoveClickListener parent)
	{
		this.parent = parent;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
