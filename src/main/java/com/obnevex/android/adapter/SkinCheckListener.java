/*
 * Keeps the adapter's selected set in step with one skin's delete checkbox: a check adds the skin
 * id and an uncheck removes it.
 */
package com.obnevex.android.adapter;

import android.view.View;
import android.widget.CheckBox;

final class SkinCheckListener implements View.OnClickListener
{
	final SkinAdapter parent;
	
	private String skinId = null;
	
	public SkinCheckListener(SkinAdapter parent, String skinId)
	{
		this.parent = parent;
		this.skinId = skinId;
	}

	@Override
	public final void onClick(View v)
	{
		if (skinId != null)
		{
			CheckBox check = (CheckBox)v;
			
			// The CheckBox has already toggled when onClick runs, so isChecked is the new state.
			if (check.isChecked())
			{
				parent.selected.add(this.skinId);
			}
			else
			{
				parent.selected.remove(this.skinId);
			}
		}
	}
}
