// Stand-in for the Umeng update SDK's UmengUpdateListener, written for this project from its
// caller (lib.umeng.UpdateManager); it is not the vendor's code.
package com.umeng.update;

public interface UmengUpdateListener {

    /** status 0 with the response when a newer version is served; another status otherwise. */
    void onUpdateReturned(int status, UpdateResponse response);
}
