/*
 * Stand-in for the store's licence server library (com.android.vending.licensing), which cannot
 * be had here. The stand-in LicenseChecker always refuses: it only ever calls dontAllow().
 */
package com.android.vending.licensing;

/**
 * Receives the answer of a licence check. The checker calls one of these on the main thread.
 */
public interface LicenseCheckerCallback {

	/**
	 * The application is licensed. The stand-in checker never calls this.
	 */
	void allow();

	/**
	 * The application is not licensed.
	 */
	void dontAllow();

	/**
	 * The check could not be done (an application error).
	 */
	void c();
}
