/*
 * Lists the contact groups. Each row shows the group name, an optional ring thumbnail and an
 * arrow. The arrow uses this adapter as its click listener and opens RingContactActivity for that
 * row's position. A thumbnail with a media key opens a group preview through a
 * RingGroupClickListener keyed by the group name.
 */
package com.obnevex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnevex.android.data.model.Group;
import com.obnevex.android.data.provider.ContactStore;
import com.obnevex.android.pro.R;
import com.obnevex.android.ring.RingContactActivity;
import com.obnevex.android.setting.SettingPrefs;

import java.util.List;

public final class RingGroupAdapter extends ProviderBaseAdapter implements View.OnClickListener
{
	/**
	 * Read once in the constructor; getCount assumes the store returned a non-null list.
	 */
	private List groups = null;
	
	public RingGroupAdapter(Context context, ContactStore provider)
	{
		super(context, provider);
		
		groups = provider.getGroups();
	}

	@Override
	public final int getCount()
	{
		return groups.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return groups.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View v, ViewGroup parent)
	{

		View view = v;

		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = vi.inflate(R.layout.ring_group_item, null);
		}

		
		TextView groupNameLabel = (TextView)view.findViewById(R.id.myring_group_name);

		Group g = (Group)getItem(position);
		
		ImageView nextImage = (ImageView)view.findViewById(R.id.myring_right_arrow);
		
		boolean locked = SettingPrefs.isUnlockRequired();
		
		if(locked)
		{
			nextImage.setVisibility(View.VISIBLE);
		}
		else
		{
			nextImage.setVisibility(View.VISIBLE);
		}
		
		// The tag carries the row position to onClick, because one listener serves every arrow.
		nextImage.setTag(Integer.valueOf(position));
		
		nextImage.setOnClickListener(this);
		
		groupNameLabel.setText(g.getDisplayName(context));
		
		ImageView imageView = (ImageView)view.findViewById(R.id.myring_group_vr_image);
		
		ImageView frameView = (ImageView)view.findViewById(R.id.myring_group_vr_image_frame);
		
    	if(g.mediaKey != null)
    	{
    		imageView.setImageBitmap(helper.loadRoundedBitmap(g.mediaKey, 9));
			
    		// The group is keyed by its name, which RingGroupClickListener uses both to look the
    		// group up and to pick the preview type.
    		frameView.setOnClickListener(new RingGroupClickListener(this, g.name));
    	}
    	else
    	{
    		imageView.setImageResource(R.drawable.list_icon_none);
    		
    		// Clearing the listener makes the view clickable again, so setClickable(false) must
    		// follow it; the reset also clears state left on a recycled row.
    		frameView.setOnClickListener(null);
    		frameView.setClickable(false);
    	}
    	
		return view;
	}

	public final void onClick(View v)
	{
		Object o = v.getTag();
		
		// Views without a position tag are ignored.
		if(o != null)
		{
			Integer position = (Integer)o;
			
			Intent i = new Intent(context, RingContactActivity.class);
			
			// The boxed position is stored under the "1005" key.
			i.putExtra("1005", position);
			
			context.startActivity(i);
		}
	}
}
