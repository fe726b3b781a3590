package mylib.android.privacy;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import mylib.app.AndroidApp;
import mylib.app.Logger;

final class PrivacyPhoneStateListener extends PhoneStateListener {
    final PrivacyManager manager;

    PrivacyPhoneStateListener(PrivacyManager manager) {
        this.manager = manager;
    }

    /**
     * With the blacklist on, a ringing call goes to onIncomingCall. Its exceptions are printed and
     * not rethrown, so super is still called.
     */
    public final void onCallStateChanged(int state, String incomingNumber) {
        // If blacklist is disabled, does nothing.
        if (!manager.isBlackListEnabled()) {
            return;
        }

        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
            try {
                manager.onIncomingCall(incomingNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case TelephonyManager.CALL_STATE_IDLE:
        case TelephonyManager.CALL_STATE_OFFHOOK:
            // Does nothing.
            break;

        default:
            break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }

    /**
     * Acts only on connected and disconnected changes, and only while a telephony manager exists
     * and the saved state is not 3 (not locked; see PrivacyManager.dataState).
     */
    public final void onDataConnectionStateChanged(int state) {
        Logger.logDebug("onDataConnectionStateChanged -> " + state);
        try {
            if (manager.telephonyManager != null
                    && manager.dataState != 3) {
                if (state != TelephonyManager.DATA_CONNECTED
                        && state != TelephonyManager.DATA_DISCONNECTED) {
                    return;
                }

                // A negative saved state means none was recorded yet. The first notification only
                // records it and opens nothing.
                if (manager.dataState < 0) {
                    manager.updateDataState();
                    return;
                }

                boolean connected = state == TelephonyManager.DATA_CONNECTED;
                boolean disconnected = state == TelephonyManager.DATA_DISCONNECTED;

                // the data connection no longer matches the saved state, show the privacy activity.
                if ((manager.dataState == 2 && disconnected)
                        || (manager.dataState == 1 && connected)) {
                    Intent intent = new Intent();
                    intent.setClass(AndroidApp.instance, PrivacyActivity.class);
                    // NEW_TASK is required to start an activity from the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(PrivacyActivity.sKeyPassReqType, PrivacyActivity.PassReqType_MobileNetwork);
                    AndroidApp.instance.startActivity(intent);
                }

            }
        } finally {
            // Runs on every path, including the early returns above.
            super.onDataConnectionStateChanged(state);
        }
    }

}
