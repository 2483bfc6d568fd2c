/*
 * One settings row: title and description string resource ids, a checked flag, a display type and
 * the SettingItem that binds and handles the row. The checked argument is unboxed, so it must not
 * be null.
 */
package com.obnevex.android.adapter;

final class SettingEntry
{
	final SettingsAdapter parent;
	
	public boolean checked = false;
	
	public int titleRes = 0;
	
	public int descRes = 0;
	
	public int type = 0;
	
	public com.obnevex.android.setting.SettingItem action = null;
	
	public SettingEntry(SettingsAdapter parent, int titleRes, Boolean checked, int descRes, int type, com.obnevex.android.setting.SettingItem action)
	{
		this.parent = parent;
		this.titleRes = titleRes;
		this.checked = checked.booleanValue();
		this.descRes = descRes;
		this.type = type;
		this.action = action;
	}
}
