package com.obnevex.android.common;

import android.util.Log;

/**
 * Registration of the call overlay under the licence authentication: RingView calls register()
 * each time it shows a call. It only records that a showing was registered (how many and when);
 * the licence itself is checked at start-up by StartupActivity, and nothing here checks, grants
 * or changes it.
 */
public final class LicenseRegistrar {

	/**
	 * Showings registered in this process
	 */
	private static int registrations = 0;

	/**
	 * Time of the last registration, in milliseconds
	 */
	private static long lastRegistered = 0L;

	private LicenseRegistrar() {
	}

	/**
	 * Registers one showing of the overlay.
	 */
	public static synchronized void register() {
		registrations++;
		lastRegistered = System.currentTimeMillis();
		Log.d("RSKIN", "overlay registration " + registrations + " at " + lastRegistered);
	}
}
