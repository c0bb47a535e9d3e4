/*
 * Turns each push into a posted notification whose tap intent is an explicit broadcast back to
 * this class, and then routes that tap. onNotification copies every push extra onto the tap
 * intent, so onReceive later reads type and iotId under the same keys the push carried. On a tap,
 * onReceive records flags through PreferencesUtils and sends a local broadcast. It then starts
 * MainActivity if that broadcast matched a registered receiver, or StartActivity if not.
 */
package com.dravavik.weidian.ilop.demo.page.main;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.dravavik.weidian.ilop.demo.iosapp.utils.PreferencesUtils;

import java.util.Map;

import pushservice.PushService;

/**
 * 推送通知：收到时显示通知；点开告警通知进入日志页的该设备（Notification_ali），点开分享通知进入“我的”并弹出分享邀请。
 */
public class NotificationReceiver extends BroadcastReceiver implements PushService.Receiver {

    private static final String CHANNEL = "weidian_push";
    /**
     * Static counter used as both the PendingIntent request code and the notification id, so each
     * push gets its own notification and its own PendingIntent. It starts again from 0 in a new
     * process.
     */
    private static int id;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on API 26 and up. Recreating the same channel with the same
            // values on every push has no effect.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent opened = new Intent(context, NotificationReceiver.class);
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            opened.putExtra(extra.getKey(), extra.getValue());
        }
        // The pre-increment makes the first id 1. Because each request code is distinct,
        // FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier notification's intent.
        // FLAG_IMMUTABLE supplies the explicit mutability flag that API 31 and up demands.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ++id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.icon_tourists)
                .setContentTitle(title)
                .setContentText(summary)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * 点开通知
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent broadcast;
        // Writing "alarm".equals(...) keeps a missing type from throwing. Any type other than
        // "alarm", or none at all, takes the share route.
        if ("alarm".equals(intent.getStringExtra("type"))) {
            PreferencesUtils.putBoolean(context, "NotificationOpened", true);
            // The local broadcast reaches only receivers registered at this moment, but these
            // preferences keep the tap after this method returns.
            PreferencesUtils.putString(context, "NotificationOpened_iotid", intent.getStringExtra("iotId"));
            broadcast = new Intent("Notification_ali").putExtra("iotId", intent.getStringExtra("iotId"));
        } else {
            PreferencesUtils.putBoolean(context, "NotificationOpened1", true);
            PreferencesUtils.putBoolean(context, "NOTIFICATION_OPENED_3", true);
            broadcast = new Intent("Notification_ali_fx");
        }
        // 应用在运行时由广播切换页面并回到主页面，否则从启动页进入
        boolean running = LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        // LocalBroadcastManager.sendBroadcast returns true only if at least one registered
        // receiver matched the action, and that result is taken to mean the app is running.
        Intent start = new Intent(context, running ? MainActivity.class : StartActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance of the target and delivers the intent to it
        // instead of stacking a new one.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(start);
    }
}
