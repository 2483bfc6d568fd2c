/*
 * Stand-in for the store's licence server library (com.android.vending.licensing), which cannot
 * be had here. It ALWAYS refuses: checkAccess answers dontAllow() and nothing else, and no key,
 * setting or call makes it answer allow().
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the licence server whether this application is licensed. The stand-in has no server: every
 * check is refused.
 */
public class LicenseChecker {

	private final Context context;
	private final Policy policy;
	private final String encodedPublicKey;

	/** Answers arrive later on the main thread, as the server's answer would. */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param context the caller's context
	 * @param policy decides from the server's answers
	 * @param encodedPublicKey the application's public key (Base64)
	 */
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		this.context = context;
		this.policy = policy;
		this.encodedPublicKey = encodedPublicKey;
	}

	/**
	 * Checks the licence and answers the callback. The stand-in always refuses: dontAllow() is
	 * posted to the main thread.
	 *
	 * @param callback receives the answer
	 */
	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.dontAllow();
			}
		});
	}
}
