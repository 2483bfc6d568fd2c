/*
 * Stand-in for the store's licence server library (com.android.vending.licensing), which cannot
 * be had here. The stand-in LicenseChecker always refuses.
 */
package com.android.vending.licensing;

/**
 * Hides the policy's stored answers. Only the type is used: ServerManagedPolicy takes one.
 */
public interface Obfuscator {
}
