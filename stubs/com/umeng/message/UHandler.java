// Stand-in for the Umeng push SDK's UHandler, written for this project from its caller
// (lib.umeng.PushManager); it is not the vendor's code.
package com.umeng.message;

import android.content.Context;

public interface UHandler {

    /** Called on the main thread with each push message, here its text. */
    void handleMessage(Context context, String message);
}
