/*
 * Positive button of the block dialog: it dismisses the dialog, then adds the row's raw number to
 * the adapter's spam-block store.
 */
package com.obnevex.android.adapter;

import android.content.DialogInterface;

final class CallLogBlockConfirmListener implements DialogInterface.OnClickListener
{
	final CallLogBlockClickListener parent;
	
	CallLogBlockConfirmListener(CallLogBlockClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		
		parent.parent.blockStore.addSpamBlock(parent.number);
	}
}
