/*
 * Base for the adapters that read a ContactStore. It holds the context, the store and a MediaCache
 * made from that context; subclasses and their click listeners use these fields directly.
 */
package com.obnevex.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.obnevex.android.data.provider.ContactStore;
import com.obnevex.android.data.provider.MediaCache;

public abstract class ProviderBaseAdapter extends BaseAdapter
{
	protected Context context = null;
	protected ContactStore provider = null;
	protected MediaCache helper = null;

	public ProviderBaseAdapter(Context context, ContactStore provider)
	{
		this.context = context;
		this.provider = provider;
		this.helper = new MediaCache(context);
	}
}
