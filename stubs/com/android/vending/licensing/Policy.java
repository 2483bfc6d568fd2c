/*
 * Stand-in for the store's licence server library (com.android.vending.licensing), which cannot
 * be had here. The stand-in LicenseChecker always refuses, whatever policy it is given.
 */
package com.android.vending.licensing;

/**
 * Decides from the licence server's answers whether access is allowed. Only the type is used:
 * StartupActivity hands a ServerManagedPolicy to the LicenseChecker.
 */
public interface Policy {
}
