/*
 * Listens for posted status-bar notifications and forwards their ticker text to
 * NotificationReceiver. It packs the package name and ticker into a two-item String array under
 * RECEIVE_NOTICE and broadcasts it with action RECEIVE_BROADCAST, limited to this app's own
 * package. Notifications without ticker text are only logged.
 */
package com.xf9.smart.app.service;

import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationService extends NotificationListenerService {
    public static final String RECEIVE_NOTICE = "receive_notice";
    /**
     * The two parts are joined without a separator, giving "com.xf9.smartreceive_broadcast".
     */
    public static final String RECEIVE_BROADCAST = "com.xf9.smart" + "receive_broadcast";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e("Notification", "onNotificationPosted\n" +
                "应用Id: " + sbn.getId() +
                "\n拦截到的信息: " + sbn.getNotification().tickerText +
                "\n拦截到的包名: " + sbn.getPackageName());

        if (null != sbn.getNotification().tickerText) {
            //Set the received notification content.
            String[] notificationContent = new String[2];
            String packageName = sbn.getPackageName();
            String Message = sbn.getNotification().tickerText.toString();

            notificationContent[0] = packageName;
            // Index 0 holds the package and index 1 the ticker text, the order
            // NotificationReceiver reads them in.
            notificationContent[1] = Message;
            Log.e("调试", "信息==" + Message);
            Intent i = new Intent();
            i.setAction(RECEIVE_BROADCAST);
            // setPackage keeps delivery inside this app, so only its own receivers get the message
            // text.
            i.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putStringArray(RECEIVE_NOTICE, notificationContent);
            i.putExtras(bundle);
            NotificationService.this.sendBroadcast(i);
        }
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
