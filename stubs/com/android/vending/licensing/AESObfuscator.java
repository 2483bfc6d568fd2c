/*
 * Stand-in for the store's licence server library (com.android.vending.licensing), which cannot
 * be had here. The stand-in LicenseChecker always refuses.
 */
package com.android.vending.licensing;

/**
 * Obfuscator keyed by a salt, the package name and the device id. The stand-in keeps the three
 * values; nothing is stored, so nothing is obfuscated.
 */
public class AESObfuscator implements Obfuscator {

	private final byte[] salt;
	private final String applicationId;
	private final String deviceId;

	/**
	 * @param salt random bytes of the application
	 * @param applicationId the package name
	 * @param deviceId the device's id (may be null)
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.salt = salt;
		this.applicationId = applicationId;
		this.deviceId = deviceId;
	}
}
