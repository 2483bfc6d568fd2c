/*
 * On a block button click, shows a confirmation dialog for one call-log number. Both dialog
 * handlers receive this listener, so confirm can read the number and reach the adapter's store.
 */
package com.obnevex.android.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.pro.R;

final class CallLogBlockClickListener implements View.OnClickListener
{
	final CallLogAdapter parent;
	
	String number = null;
	
	public CallLogBlockClickListener(CallLogAdapter parent, String number)
	{
		this.parent = parent;
		this.number = number;
	}

	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(parent.context);
		
		builder.setTitle(null);
		
		// The number is formatted only for the message; the raw number is what gets stored on
		// confirm.
		String desc = parent.context.getString(R.string.spam_block_desc,
				NumberStringUtils.formatPhone(number));
		
		builder.setMessage(desc);
		
		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		builder.setPositiveButton(parent.context.getString(R.string.confirm), new CallLogBlockConfirmListener(this));

		builder.setNegativeButton(parent.context.getString(R.string.cancel), new CallLogBlockCancelListener(this));
		
		builder.show();
	}
}
