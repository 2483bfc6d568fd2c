/*
 * Positive button of the unblock dialog: it dismisses the dialog, removes the number from the
 * store and from the adapter's list, then redraws the list.
 */
package com.obnevex.android.adapter;

import android.content.DialogInterface;

final class SpamRemoveConfirmListener implements DialogInterface.OnClickListener
{

	final SpamRemoveClickListener parent;
	
	SpamRemoveConfirmListener(SpamRemoveClickListener parent)
	{
		this.parent = parent;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		
		parent.adapter.blockStore.removeSpamBlock(parent.number);
		
		// remove(Object) drops the first equal entry; because addNumber keeps entries unique, that
		// removes the row.
		parent.adapter.blockedNumbers.remove(parent.number);
		
		parent.adapter.notifyDataSetChanged();
	}
}
