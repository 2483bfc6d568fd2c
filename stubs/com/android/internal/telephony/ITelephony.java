/*
 * Stand-in for the phone's hidden telephony binder interface (com.android.internal.telephony.ITelephony)
 * as older platforms had it: SDK 35 no longer declares endCall, answerRingingCall or silenceRinger,
 * which TelephonyController calls on the binder it obtains by reflection. Only the called members.
 * At run time the platform's own class of this name is loaded instead.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {

	/** Ends the current call. */
	boolean endCall() throws RemoteException;

	/** Answers the ringing call. */
	void answerRingingCall() throws RemoteException;

	/** Silences the ringer of an incoming call. */
	void silenceRinger() throws RemoteException;
}
