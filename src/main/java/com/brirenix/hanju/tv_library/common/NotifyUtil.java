/*
 * Posts and cancels status-bar notifications through NotificationManager, keyed by ids the caller
 * chooses, so reusing an id replaces the earlier notification. Both public show methods route to
 * showNotification and differ only in the flag. Auto-cancel removes the notification when it is
 * tapped, while FLAG_INSISTENT repeats its sound until it is dismissed or cancelled. A null intent
 * makes a tap open the app's launch activity.
 */
package com.brirenix.hanju.tv_library.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * 通知工具类
 */
public class NotifyUtil {
    //普通通知自动消失
    public static void showAutoCancelNotification(Context context, String strTitle, String strTextTime, int nImgId, Intent intent, int nId) {
        showNotification(context, strTitle, strTextTime, nImgId, intent, nId, true);
    }

    //普通通知不会消失
    public static void showInsistentNotification(Context context, String strTitle, String strTextTime, int nImgId, Intent intent, int nId) {
        showNotification(context, strTitle, strTextTime, nImgId, intent, nId, false);
    }

    //取消通知
    public static void cancelNotification(Context context, int nId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(nId);
    }

    private static void showNotification(Context context, String strTitle, String strTextTime, int nImgId, Intent intent, int nId, boolean isAutoCancel) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent;

        if (null == intent) {
            Intent defaultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Uses request code 0 and no flags, so every null-intent notification shares one
            // PendingIntent for the launch activity.
            contentIntent = PendingIntent.getActivity(context, 0, defaultIntent, 0);
        } else {
            //每个通知id一个PendingIntent，并带上本次intent的extras
            contentIntent = PendingIntent.getActivity(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification = builder.setSmallIcon(nImgId).setTicker(strTitle)
                .setContentTitle(strTitle).setContentText(strTextTime)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent).build();
        // Assigns rather than ORs, so this single flag replaces whatever flags build() set.
        notification.flags = isAutoCancel ? Notification.FLAG_AUTO_CANCEL : Notification.FLAG_INSISTENT;

        notificationManager.notify(nId, notification);
    }

}
