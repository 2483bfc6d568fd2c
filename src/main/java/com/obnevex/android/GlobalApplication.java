/*
 * Keeps a static reference to the running application object, set in onCreate, and initializes the
 * setting preferences with it at startup.
 */
package com.obnevex.android;

import android.app.Application;
import android.content.Context;

import com.obnevex.android.setting.SettingPrefs;

public class GlobalApplication extends Application
{
	private static GlobalApplication instance = null;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static GlobalApplication getInstance()
	{
		return instance;
	}
	
	@Override
	public void onCreate()
	{
		instance = this;
		
		SettingPrefs.initialize(this);

		getSystemService(Context.TELEPHONY_SERVICE);
	}
}
