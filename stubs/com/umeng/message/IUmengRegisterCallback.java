// Stand-in for the Umeng push SDK's IUmengRegisterCallback, written for this project from its
// caller (lib.umeng.PushManager); it is not the vendor's code.
package com.umeng.message;

public interface IUmengRegisterCallback {

    /** Called on the main thread with this device's push token once it is registered. */
    void onRegistered(String deviceToken);
}
