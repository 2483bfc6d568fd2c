package com.obnevex.android.adapter;

import android.view.View;

import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.content.PreviewActivity;
import com.obnevex.android.data.model.Item;

/**
 * Opens a preview for one row. Subclasses decide how the key is looked up and which content type
 * the preview gets.
 */
public abstract class PreviewClickListener implements View.OnClickListener
{
	final ProviderBaseAdapter adapter;
	protected String number = null;
	
	public PreviewClickListener(ProviderBaseAdapter adapter, String number)
	{
		this.adapter = adapter;
		this.number = number;
	}
	
	protected abstract Item findContent(String phone);
	
	protected abstract ContentInfo createInfo();
	
	@Override
	public void onClick(View v)
	{
		ContentInfo info = null;
		
		Item o = findContent(number);
		
		// The uncategorized group's display name is a string resource, so a context is needed.
		String name = o.getDisplayName(adapter.context);
		
    	// Rows with no ring path do nothing when clicked.
    	if(o.ringPath != null)
    	{
    		String ringPath = o.ringPath;
    		String imagePath = o.imagePath;
    		
    		info = createInfo();
    		
    		info.name = name;
    		// The target id is the raw string this listener was built with, not a value read back
    		// from the item.
    		info.targetId = number;
			info.fileName = ringPath;
			info.imagePath = imagePath;
			
    		PreviewActivity.start(adapter.context, info);
    	}
	}
}
