/*
 * Stand-in for the store's licence server library (com.android.vending.licensing), which cannot
 * be had here. The stand-in LicenseChecker always refuses, whatever this policy holds.
 */
package com.android.vending.licensing;

import android.content.Context;

/**
 * Policy that would follow the licence server's settings. The stand-in keeps its context and
 * obfuscator only; it never allows access.
 */
public class ServerManagedPolicy implements Policy {

	private final Context context;
	private final Obfuscator obfuscator;

	/**
	 * @param context the application's context
	 * @param obfuscator hides the stored answers
	 */
	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}
}
