/*
 * Shows contacts matching a search keyword. All contacts are loaded once, and the inherited
 * contacts list holds the visible subset. Each filter call rebuilds that subset and redraws the
 * list.
 */
package com.obnevex.android.adapter;

import android.content.Context;

import com.dalmetia.ring.common.util.NameUtils;
import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.data.model.Contact;
import com.obnevex.android.data.provider.ContactStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FilteredContactAdapter extends RingContactAdapter
{
	private List allContacts = null;
	
	public FilteredContactAdapter(Context context, ContactStore provider)
	{
		// Passing -1 skips the parent's group loading, so the constructor must fill contacts
		// itself.
		super(context, provider, -1);
		
		allContacts = provider.getContacts();
		
		if (allContacts == null)
		{
			allContacts = new ArrayList();
		}

		contacts = new ArrayList();
		contacts.addAll(allContacts);
	}
	
	public final void filter(String searchKeyword)
	{
		contacts.clear();
		
		if (NumberStringUtils.isBlank(searchKeyword))
		{
			contacts.addAll(allContacts);
		}
		else
		{
			// Lowercasing both sides makes the match case-insensitive. For example, "ANN" matches
			// the name "Joanna".
			searchKeyword = searchKeyword.toLowerCase();
			
			for (Iterator i = allContacts.iterator(); i.hasNext();)
			{
				Contact c = (Contact)i.next();
				
				// A contact matches when the keyword occurs in this derived search key or in the
				// plain name.
				String key = NameUtils.toSearchKey(c.name, searchKeyword);
				
				if (key.toLowerCase().indexOf(searchKeyword) >= 0 ||
						c.name.toLowerCase().indexOf(searchKeyword) >= 0)
				{
					contacts.add(c);
				}
			}
		}
		notifyDataSetChanged();
	}
}
