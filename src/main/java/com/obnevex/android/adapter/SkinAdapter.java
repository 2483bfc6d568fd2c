/*
 * Shows the stored skins, optionally followed by an extra add tile. Delete mode hides that tile
 * and shows a checkbox on each skin. SkinCheckListener writes the ids of checked skins into
 * selected, which callers read with getSelected after the user picks. reload re-reads the skins
 * from the database.
 */
package com.obnevex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obnevex.android.data.model.Skin;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SkinAdapter extends BaseAdapter
{
	private ContactDatabase database = null;
	private MediaCache imageHelper = null;
	
	private List items = null;
	
	/**
	 * Returned for any position past the stored skins, which is the trailing add tile.
	 */
	private Skin addItem = null;
	
	/**
	 * Holds the skinId of each skin checked for deletion.
	 */
	Set selected = new HashSet();
	
	private boolean deleteMode = false;
	
	/**
	 * Set to 1 for the list screen, adding the add tile. For example, with 3 skins getCount is 4,
	 * and position 3 maps to addItem; in delete mode getCount is 3.
	 */
	private int extraCount = 0;
	
	public SkinAdapter(Context context, boolean forListActivity)
	{
		database = new ContactDatabase(context);
		
		imageHelper = new MediaCache(context);
		
		if (forListActivity)
		{
			extraCount = 1;
		}
		
		addItem = new Skin();
		
		items = database.getSkins();
	}
	
	public final Set getSelected()
	{
		return selected;
	}
	
	public final void setDeleteMode(boolean deleteMode)
	{
		this.deleteMode = deleteMode;
		// Clearing on every mode change keeps checks from one delete session out of the next.
		this.selected.clear();
		
		notifyDataSetChanged();
	}
	
	public final void reload()
	{
		// Replaces the list without touching selected, so ids checked before a reload stay in the
		// set.
		items = database.getSkins();
		
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount()
	{
		if (deleteMode)
		{
			return items.size();
		}
		return items.size() + extraCount;
	}

	@Override
	public final Object getItem(int position)
	{
		return position < items.size() ? items.get(position) : addItem;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position, View v, ViewGroup parent)
	{
		Context context = parent.getContext();
		
		View view = v;
		
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = vi.inflate(R.layout.skin_frame_item, null);
		}
		
		Skin item = (Skin)getItem(position);
		
		ImageView img = (ImageView)view.findViewById(R.id.skin_image);
		
		// A null media key draws the add icon.
		if (item.mediaKey == null)
		{
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.skin_icon_add));
		}
		else
		{
			img.setImageBitmap(imageHelper.loadBitmapByKey(item.mediaKey));
		}
		
		CheckBox check = (CheckBox)view.findViewById(R.id.skin_delete_check);
		
		// Only skins with a media key get a checkbox, so the add tile never does.
		if ((deleteMode) && (item.mediaKey != null))
		{
			check.setVisibility(View.VISIBLE);
			
			// The checked state is set from selected on every bind, because a recycled checkbox
			// keeps its last state.
			if (selected.contains(item.skinId))
			{
				check.setChecked(true);
			}
			else
			{
				check.setChecked(false);
			}
			
			// A fresh listener per bind ties the checkbox to the skin currently shown in this
			// view.
			SkinCheckListener listener = new SkinCheckListener(this, item.skinId);
			
			check.setOnClickListener(listener);
		}
		else
		{
			check.setVisibility(View.INVISIBLE);
			
			// Removing the listener stops a hidden or add-tile checkbox from changing selected.
			check.setOnClickListener(null);
		}
		
		return view;
	}
}
