/*
 * Shows a fixed list of six settings rows built in the constructor. getView fills each row's title
 * and description and shows the icon or checkbox its type selects. It then lets the row's
 * SettingItem bind the view and handle clicks on the whole row.
 */
package com.obnevex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnevex.android.pro.R;
import com.obnevex.android.setting.CallScreenSettingItem;
import com.obnevex.android.setting.IntroduceSettingItem;
import com.obnevex.android.setting.OnOffSettingItem;
import com.obnevex.android.setting.BugReportSettingItem;
import com.obnevex.android.setting.SpamManagerSettingItem;
import com.obnevex.android.setting.VersionSettingItem;

import java.util.ArrayList;
import java.util.List;

public final class SettingsAdapter extends BaseAdapter
{
	private Context context = null;

	private List items = new ArrayList();

	public SettingsAdapter(Context context)
	{
		this.context = context;

		// Insertion order is display order. Each entry starts unchecked; type 2 shows the icon,
		// and type 0 hides both the icon and the checkbox.
		items.add(new SettingEntry(this, R.string.setting_ring_onoff_title, Boolean.valueOf(false),
				R.string.setting_ring_onoff_desc, 2, new OnOffSettingItem(this.context)));

		items.add(new SettingEntry(this, R.string.setting_callscreen_title, Boolean.valueOf(false),
				R.string.setting_callscreen_desc, 2, new CallScreenSettingItem(this.context)));

		items.add(new SettingEntry(this, R.string.setting_spam_title, Boolean.valueOf(false), R.string.setting_spam_desc, 2,
				new SpamManagerSettingItem(this.context)));

		items.add(new SettingEntry(this, R.string.setting_bugreport_title, Boolean.valueOf(false),
				R.string.setting_bugreport_desc, 0, new BugReportSettingItem(this.context)));

		items.add(new SettingEntry(this, R.string.setting_version_title, Boolean.valueOf(false), R.string.setting_version_desc, 0,
				new VersionSettingItem(this.context)));

		items.add(new SettingEntry(this, R.string.setting_introduce_title, Boolean.valueOf(false),
				R.string.setting_introduce_desc, 2, new IntroduceSettingItem(this.context)));
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent)
	{
		// The entry is read before the view is inflated or reused, and every field below is reset
		// from it, because a recycled view still holds another row's values.
		SettingEntry item = (SettingEntry)items.get(position);

		View view = v;

		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = vi.inflate(R.layout.setting_item, null);
		}

		TextView title = (TextView)view.findViewById(android.R.id.title);

		title.setText(item.titleRes);

		TextView subText = (TextView)view.findViewById(android.R.id.text1);

		subText.setText(item.descRes);

		ImageView img = (ImageView)view.findViewById(android.R.id.icon);

		CheckBox checkbox = (CheckBox)view.findViewById(android.R.id.checkbox);

		// Type 0 hides both widgets, 1 shows the checkbox and 2 shows the icon; any other value
		// leaves whatever visibility the reused view had.
		switch (item.type)
		{
			case 0:
				img.setVisibility(View.INVISIBLE);
				checkbox.setVisibility(View.INVISIBLE);
				break;
			case 1:
				img.setVisibility(View.INVISIBLE);
				checkbox.setVisibility(View.VISIBLE);
				break;
			case 2:
				img.setVisibility(View.VISIBLE);
				checkbox.setVisibility(View.INVISIBLE);
		}

		View extraText = view.findViewById(android.R.id.text2);

		// text2 is hidden by default on every bind. bind runs after these defaults, so anything
		// the SettingItem sets on the view wins.
		extraText.setVisibility(View.INVISIBLE);

		if (item.action != null)
		{
			item.action.bind(view);
			
			// The SettingItem is also the click listener for the whole row.
			view.setOnClickListener(item.action);
		}

		return view;
	}

}
