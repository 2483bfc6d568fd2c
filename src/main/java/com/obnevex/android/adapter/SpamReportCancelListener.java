package com.obnevex.android.adapter;

import android.content.DialogInterface;

/**
 * Closes the dialog and changes nothing.
 */
final class SpamReportCancelListener implements DialogInterface.OnClickListener
{
	final SpamReportClickListener parent;
	
	SpamReportCancelListener(SpamReportClickListener parent)
	{
		this.parent = parent;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
