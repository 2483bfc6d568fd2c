/*
 * Opens a confirmation dialog when its view is clicked; SpamRemoveConfirmListener does the removal
 * and SpamRemoveCancelListener only closes the dialog.
 */
package com.obnevex.android.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.pro.R;

/**
 * Asks for confirmation before a number is taken off the block list.
 */
final class SpamRemoveClickListener implements View.OnClickListener
{
	final SpamBlockAdapter adapter;
	
	/**
	 * SpamRemoveConfirmListener reads this field through parent to know which number to remove.
	 */
	String number = null;
	
	public SpamRemoveClickListener(SpamBlockAdapter adapter, String number)
	{
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		
		builder.setTitle(null);
		
		// The formatted number is filled into the confirmation text.
		String desc = adapter.context.getString(R.string.spam_block_confirm_desc,
				NumberStringUtils.formatPhone(number));
		
		builder.setMessage(desc);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		// Both button listeners get this instance, and the confirm listener reaches the adapter's
		// store and list through it.
		builder.setPositiveButton(adapter.context.getString(R.string.confirm), new SpamRemoveConfirmListener(this));
		
		builder.setNegativeButton(adapter.context.getString(R.string.cancel), new SpamRemoveCancelListener(this));
		
		builder.show();
	}
}
