package com.android.internal.telephony;

/**
 * Stand-in, for compiling only: the platform's hidden telephony interface as TelReceiver.endPhone
 * calls it. The SDK jar built against here no longer declares endCall(); the build deletes this
 * class after compiling, so at run time the platform's own interface is the one loaded.
 */
public interface ITelephony {
	boolean endCall() throws android.os.RemoteException;
}
