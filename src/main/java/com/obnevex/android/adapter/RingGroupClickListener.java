/*
 * Handles preview clicks for a group row. It looks the group up by name in the adapter's store and
 * builds preview info whose type depends on that name.
 */
package com.obnevex.android.adapter;

import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.data.model.Item;

final class RingGroupClickListener extends PreviewClickListener
{
	final RingGroupAdapter parent;
	
	public RingGroupClickListener(RingGroupAdapter parent, String groupName)
	{
		super(parent, groupName);
		
		this.parent = parent;
	}
	
	protected final ContentInfo createInfo()
	{
		ContentInfo info = new ContentInfo();
		
		// The group named "___DEFAULT___" gets target type 1. All other groups get type 2.
		if("___DEFAULT___".equals(targetId))
		{
			info.type = 1;
		}
		else
		{
			info.type = 2;
		}
		return info;
	}
	
	protected final Item findContent(String groupName)
	{
		// The lookup uses the name passed to the base class, which is the same targetId checked in
		// createInfo.
		return parent.provider.getGroup(groupName);
	}
}
