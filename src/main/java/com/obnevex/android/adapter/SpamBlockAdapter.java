/*
 * Lists the blocked numbers read from the store at construction. Each row shows the formatted
 * number and a button whose SpamRemoveClickListener reaches back into this adapter's blockStore
 * and blockedNumbers to remove it.
 */
package com.obnevex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.pro.R;

import java.util.List;

public final class SpamBlockAdapter extends BaseAdapter
{
	Context context = null;
	ContactDatabase blockStore = null;
	
	/**
	 * Changed in place by addNumber and by SpamRemoveConfirmListener, so the store must return a
	 * modifiable list.
	 */
	List blockedNumbers = null;
	
	public SpamBlockAdapter(Context context, ContactDatabase blockStore)
	{
		this.context = context;
		this.blockStore = blockStore;
		
		blockedNumbers = this.blockStore.getSpamBlockNumbers();
	}
	
	/**
	 * Updates only the in-memory list, not the store; a blank or already listed number is ignored,
	 * which keeps entries unique.
	 */
	public final void addNumber(String number)
	{
		if (NumberStringUtils.isBlank(number)) return;
		
		if (blockedNumbers.contains(number)) return;
		
		blockedNumbers.add(number);
		
		notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return blockedNumbers.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return blockedNumbers.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent)
	{
		View view = v;
		
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = vi.inflate(R.layout.call_block_item, null);
		}
		
		String number = (String)getItem(position);
		
		TextView nameLabel = (TextView)view.findViewById(android.R.id.title);
		
		// The row shows the formatted number, while the listener gets the raw one, which is what
		// the store and list hold.
		nameLabel.setText(NumberStringUtils.formatPhone(number));

		SpamRemoveClickListener listener = new SpamRemoveClickListener(this, number);
		
		Button spamBtn = (Button)view.findViewById(R.id.calllog_spam_report);
		
		spamBtn.setOnClickListener(listener);
		
		return view;
	}
}
