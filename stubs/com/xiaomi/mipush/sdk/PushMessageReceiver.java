package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (the SDK is served by no registry here):
 * a BroadcastReceiver that hands each incoming intent to one of its callbacks. Intent format (any
 * action; the manifest may declare e.g. "com.xiaomi.mipush.RECEIVE_MESSAGE"):
 * <ul>
 * <li>String extra "type": "message" (onReceivePassThroughMessage), "notification_arrived"
 * (onNotificationMessageArrived), "notification_clicked" (onNotificationMessageClicked), each with
 * a MiPushMessage; "command_result" (onCommandResult), "receive_register_result"
 * (onReceiveRegisterResult), each with a MiPushCommandMessage;</li>
 * <li>Serializable extra "message": that MiPushMessage or MiPushCommandMessage.</li>
 * </ul>
 * A successful (result code 0) "register" command result with a first argument keeps that argument
 * as the id MiPushClient.getRegId returns. Other types are ignored.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        Object message = intent.getSerializableExtra("message");
        if ("message".equals(type)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        } else if ("notification_arrived".equals(type)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if ("notification_clicked".equals(type)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        } else if ("command_result".equals(type) || "receive_register_result".equals(type)) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if ("register".equals(command.getCommand()) && command.getResultCode() == 0
                    && command.getCommandArguments() != null && command.getCommandArguments().size() > 0) {
                MiPushClient.setRegId(context, command.getCommandArguments().get(0));
            }
            if ("command_result".equals(type)) {
                onCommandResult(context, command);
            } else {
                onReceiveRegisterResult(context, command);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
