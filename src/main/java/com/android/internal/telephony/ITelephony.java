/*
 * Declares the one hidden phone-service method the app calls, endCall, which reports success as a
 * boolean.
 */
package com.android.internal.telephony;

/**
 * The phone service's hidden interface, as TelephonyManager.getITelephony() returns it; the SDK
 * no longer exposes endCall, so the app declares the one method it calls.
 */
public interface ITelephony {
    boolean endCall();
}
