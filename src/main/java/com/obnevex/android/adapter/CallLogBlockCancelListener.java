/*
 * Negative button of the block-number dialog; it only dismisses the dialog and stores nothing.
 */
package com.obnevex.android.adapter;

import android.content.DialogInterface;

final class CallLogBlockCancelListener implements DialogInterface.OnClickListener
{

	final CallLogBlockClickListener parent;
	
	CallLogBlockCancelListener(CallLogBlockClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
