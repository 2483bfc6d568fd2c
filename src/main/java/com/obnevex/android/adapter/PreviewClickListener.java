package com.obnevex.android.adapter;

import android.view.View;

import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.content.PreviewActivity;
import com.obnevex.android.data.model.Item;

/**
 * Opens a preview for one row. Subclasses decide how the key is looked up and which target type
 * the preview gets.
 */
public abstract class PreviewClickListener implements View.OnClickListener
{
	final ProviderBaseAdapter adapter;
	protected String targetId = null;
	
	public PreviewClickListener(ProviderBaseAdapter adapter, String targetId)
	{
		this.adapter = adapter;
		this.targetId = targetId;
	}
	
	protected abstract Item findContent(String targetId);
	
	protected abstract ContentInfo createInfo();
	
	@Override
	public void onClick(View v)
	{
		ContentInfo info = null;
		
		Item item = findContent(targetId);
		
		// The uncategorized group's display name is a string resource, so a context is needed.
		String name = item.getDisplayName(adapter.context);
		
    	// Rows with no skin do nothing when clicked.
    	if(item.mediaKey != null)
    	{
    		info = createInfo();
    		
    		info.name = name;
    		// The target id is the raw string this listener was built with, not a value read back
    		// from the item.
    		info.targetId = targetId;
			info.fileName = item.mediaKey;
			info.stickers = item.stickers;
			
    		PreviewActivity.start(adapter.context, info);
    	}
	}
}
