/*
 * Backs a grid of one sticker group: the sticker ids are read from ContactDatabase when the
 * adapter is built, and each cell shows the bitmap MediaCache loads for its id.
 */
package com.obnevex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;

import java.util.List;

/**
 * Grid of the stickers of one sticker group. The item id is the sticker id.
 */
public final class StickerGridAdapter extends BaseAdapter
{
	private final Context context;
	
	/**
	 * Sticker ids (Integer) of the group
	 */
	private List ids = null;
	
	public StickerGridAdapter(Context context, String groupName)
	{
		this.context = context;
		
		// Read only here, so stickers added to the group later appear only in a new adapter;
		// getCount, getItem and getItemId all use this list.
		ids = new ContactDatabase(context).getStickerIds(groupName);
	}
	
	@Override
	public final int getCount()
	{
		return ids.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return ids.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// The cast requires every element to be an Integer; getView narrows this id back to int
		// for the cache lookup.
		return ((Integer)ids.get(position)).intValue();
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent)
	{
		View view = v;
		
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = vi.inflate(R.layout.sticker_grid_item, null);
		}
		
		ImageView img = (ImageView)view.findViewById(R.id.sticker_grid_image);
		
		// A missing image leaves the cell empty.
		img.setImageBitmap(MediaCache.loadBitmapById((int)getItemId(position)));
		
		return view;
	}
}
