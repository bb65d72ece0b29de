package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (the SDK is served by no registry here): no push
 * server is reached; getRegId returns the registration id the last successful "register" command
 * result brought to PushMessageReceiver (kept in the app's preferences), or null before one came.
 */
public class MiPushClient {

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }

    static void setRegId(Context context, String regId) {
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
    }
}
