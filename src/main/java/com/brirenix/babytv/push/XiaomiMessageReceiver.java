/*
 * Receives callbacks from the Xiaomi push SDK. It logs each callback and records stat counts for
 * notifications that arrive and notifications that are clicked. A click opens MainActivity. A
 * successful "register" command result posts a BusEventUploadDeviceToken tagged MiPush, so the
 * device token can be uploaded elsewhere.
 */
package com.brirenix.babytv.push;

import android.content.Context;
import android.content.Intent;

import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.event.BusEventUploadDeviceToken;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.ralmeza.common.logger.MyLog;
import com.ralmeza.common.stat.StatEventUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {

    private static String TAG = XiaomiMessageReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        MyLog.log(TAG,"onReceivePassThroughMessage() entered, message : .title=" + message.getTitle());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        MyLog.log(TAG, "onNotificationMessageClicked() entered, message : .title=" + message.getTitle());

        StatEventUtil.onCountEvent(context, "click_push_count");

        try {
            Intent mainIntent = new Intent(context, MainActivity.class);
            // This flag is required because the receiver's context is not an Activity.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        MyLog.log(TAG,"onNotificationMessageArrived() entered, message : .title=" + message.getTitle());

        StatEventUtil.onCountEvent(context, "receive_push_count");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        MyLog.log(TAG,"onCommandResult() entered, message : .command=" + message.getCommand());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each argument is null when the list is null or too short.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only a zero result code logs the registration id and asks for the device token to be
            // uploaded; failed registrations are ignored.
            if (message.getResultCode() == 0L) {
                MyLog.log(TAG,"onCommandResult() : Mi regId=" + MiPushClient.getRegId(MyApplication.getInstance().getApplicationContext()));
                EventBus.getDefault().post(new BusEventUploadDeviceToken(PushVendor.MiPush));
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        MyLog.log(TAG,"onReceiveRegisterResult() entered, message : .title=" + message.getCommand());
    }

}
