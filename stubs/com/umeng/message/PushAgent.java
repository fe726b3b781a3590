// Stand-in for the Umeng push SDK's PushAgent, written for this project from its caller
// (lib.umeng.PushManager); it is not the vendor's code. There is no push server: enable()
// registers this device by making a token and keeping it in the app's preferences, and a message
// that reaches the device is handed in through deliverMessage(), which passes it to the handler.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push";
    private static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private UHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setMessageHandler(UHandler handler) {
        this.messageHandler = handler;
    }

    /** Registers this device, once for all starts, and tells the callback its token. */
    public void enable(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        if (debug) {
            Log.d(TAG, "registered " + deviceToken);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRegistered(deviceToken);
                }
            }
        });
    }

    public void onAppStart() {
        if (debug) {
            Log.d(TAG, "app start");
        }
    }

    /** A push message that reached this device: the handler gets it on the main thread. */
    public void deliverMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UHandler handler = messageHandler;
                if (handler != null) {
                    handler.handleMessage(context, message);
                }
            }
        });
    }
}
