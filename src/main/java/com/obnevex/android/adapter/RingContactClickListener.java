package com.obnevex.android.adapter;

import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.data.model.Item;

/**
 * Previews the ring of a single contact, found by its numeric id. It always uses target type 3.
 */
final class RingContactClickListener extends PreviewClickListener
{
	final RingContactAdapter parent;
	
	public RingContactClickListener(RingContactAdapter parent, String contactId)
	{
		super(parent, contactId);
		
		this.parent = parent;
	}
	
	protected final ContentInfo createInfo()
	{
		ContentInfo info = new ContentInfo();
		info.type = 3;
		return info;
	}
	
	protected final Item findContent(String contactId)
	{
		// Throws NumberFormatException if the key is not a decimal long. Keys built from contactId
		// always parse.
		return parent.provider.getContact(Long.parseLong(contactId));
	}
}
