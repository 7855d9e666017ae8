package com.android.internal.telephony;

import android.os.RemoteException;

/**
 * Compile-time stand-in for the hidden platform interface com.android.internal.telephony.ITelephony,
 * with only the endCall() that util/CallUtil calls (SDK 35's copy no longer has it). At run time
 * the platform's own class is loaded instead.
 */
public interface ITelephony {
    boolean endCall() throws RemoteException;
}
