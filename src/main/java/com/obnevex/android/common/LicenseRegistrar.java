package com.obnevex.android.common;

import android.util.Log;

/**
 * Registration of the call overlay under the licence authentication: RingView calls register()
 * each time it shows a call. It only logs that a showing was registered;
 * the licence itself is checked at start-up by StartupActivity, and nothing here checks, grants
 * or changes it.
 */
public final class LicenseRegistrar {

	private LicenseRegistrar() {
	}

	/**
	 * Registers one showing of the overlay.
	 */
	public static void register() {
		Log.d("RSKIN", "overlay registered at " + System.currentTimeMillis());
	}
}
