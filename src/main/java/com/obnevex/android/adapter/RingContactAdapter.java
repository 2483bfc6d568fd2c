/*
 * Lists the contacts of one group, each row showing the name and the contact's ring image. Rows
 * with a media key load a rounded bitmap, and clicking their frame opens a preview through a
 * RingContactClickListener keyed by the contact id.
 */
package com.obnevex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnevex.android.data.model.Contact;
import com.obnevex.android.data.provider.ContactStore;
import com.obnevex.android.pro.R;

import java.util.ArrayList;
import java.util.List;

public class RingContactAdapter extends ProviderBaseAdapter
{
	/**
	 * Must be non-null before getCount or getView run. The constructor fills it only when
	 * groupPosition is zero or more; otherwise a subclass has to set it.
	 */
	protected List contacts = null;
	
	public RingContactAdapter(Context context, ContactStore provider, int groupPosition)
	{
		super(context, provider);
		
		if(groupPosition >= 0)
		{
			contacts = provider.getContactsInGroup(groupPosition);
		
			// A null result from the store becomes an empty list, so the row count is 0 instead of
			// a crash.
			if(contacts == null)
			{
				contacts = new ArrayList();
			}
		}
	}
	
	@Override
	public int getCount()
	{
		return contacts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View v, ViewGroup parent)
	{
		View view = v;
		
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = vi.inflate(R.layout.ring_contact_item, null);
		}

		Contact c = (Contact)contacts.get(position);
		
		TextView contactNameLabel = (TextView)view.findViewById(R.id.myring_item_name);

		contactNameLabel.setText(c.name);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.myring_item_vr_image);
		
		ImageView frameView = (ImageView)view.findViewById(R.id.myring_item_vr_image_frame);
		
    	if(c.mediaKey != null)
    	{
    		imageView.setImageBitmap(helper.loadRoundedBitmap(c.mediaKey, 12));
    		
    		frameView.setImageResource(R.drawable.list_icon);
			frameView.setClickable(true);
			// The id is passed as a string, and the listener parses it back with Long.parseLong to
			// look the contact up again.
			frameView.setOnClickListener(new RingContactClickListener(this, String.valueOf(c.contactId)));
    	}
    	else
    	{
    		// Recycled row views may still carry an image and listener from a contact with media,
    		// so both are reset here.
    		imageView.setImageResource(R.drawable.list_icon_none);
    		
    		frameView.setImageResource(R.drawable.list_icon);
    		frameView.setClickable(true);
    		frameView.setOnClickListener(null);
    		// setOnClickListener makes the view clickable again, so setClickable(false) has to
    		// come after it.
    		frameView.setClickable(false);
    	}
    	
		return view;
	}
}
