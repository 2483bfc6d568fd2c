/*
 * Builds a list of recently called numbers from the system call log, each shown with its latest
 * call time and a block button. The constructor reads the log once, so the list does not change
 * later. Each row's button gets a CallLogBlockClickListener that holds this adapter, so the
 * confirm dialog can reach blockStore and context through it.
 */
package com.obnevex.android.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CallLogAdapter extends BaseAdapter
{
	Context context = null;
	ContactDatabase blockStore = null;
	
	/**
	 * Maps each number to the date of its newest call. Every entry in numbers has a key here,
	 * which is what lets getView unbox the date without a null check.
	 */
	private Map callDates = new HashMap();
	/**
	 * Keeps the distinct numbers in first-seen order, which is newest first because the query
	 * sorts by date descending.
	 */
	private List numbers = new ArrayList();
	
	private String dateFormat = null;
	
	public CallLogAdapter(Context context)
	{
		this.context = context;
		
		loadCallLog(context);
		
		blockStore = new ContactDatabase(context);
		
		Resources res = context.getResources();
		
		dateFormat = res.getString(R.string.spam_call_date_format);
	}

	// Collects the distinct numbers of the latest calls, newest first
	private void loadCallLog(Context context)
	{
		Cursor cursor = null;
		
		ContentResolver resolver = context.getContentResolver();

		try
		{
				// Sorting by "date DESC" means the first row seen for a number is its latest call,
				// so later rows for the same number are skipped.
				cursor = resolver.query(
						CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
				
				if ((cursor != null) && (cursor.moveToFirst()))
				{
					int numberCol = cursor.getColumnIndex("number");
					
					int dateCol = cursor.getColumnIndex("date");
					
					while (!cursor.isAfterLast())
					{
						String num = cursor.getString(numberCol);
						long date = cursor.getLong(dateCol);
						
						if (!callDates.containsKey(num))
						{
							callDates.put(num, Long.valueOf(date));
							
							numbers.add(num);
						}
						
						// The check runs after the insert, so the loop stops once 11 distinct
						// numbers are collected. For example, 15 calls from 4 numbers yields 4
						// entries, with no early stop.
						if (callDates.size() > 10) break;
						cursor.moveToNext();
					}
				}
		}
		catch (Exception e)
		{
			// Any failure is only logged, and whatever was collected before it stays in the list.
			Log.e("RSKIN_ERR", "1122_010_17 00 001 " + e.toString());
		}
		finally
		{
			// The cursor is closed on both the normal path and the failure path.
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	@Override
	public final int getCount()
	{
		return numbers.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return numbers.get(position);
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
			
			view = vi.inflate(R.layout.calllog_item, null);
		}
		
		String number = (String)getItem(position);
		
		long date = ((Long)callDates.get(number)).longValue();
		
		TextView nameLabel = (TextView)view.findViewById(android.R.id.title);
		
		nameLabel.setText(NumberStringUtils.formatPhone(number));
		
		TextView dateLabel = (TextView)view.findViewById(android.R.id.text1);
		
		// A new formatter is built from the pattern string on each bind.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		
		dateLabel.setText(sdf.format(new Date(date)));

		CallLogBlockClickListener listener = new CallLogBlockClickListener(this, number);
		
		Button spamBtn = (Button)view.findViewById(R.id.calllog_spam_block);
		
		spamBtn.setOnClickListener(listener);
		
		return view;
	}
}
