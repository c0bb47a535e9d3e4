/*
 * Application class, built on MultiDexApplication, that hooks one NotificationReceiver into
 * PushService at process start, after the base onCreate.
 */
package com.dravavik.weidian.ilop.demo.iosapp.application;

import androidx.multidex.MultiDexApplication;

import com.dravavik.weidian.ilop.demo.page.main.NotificationReceiver;

import pushservice.PushService;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 接收推送通知
        PushService.register(this, new NotificationReceiver());
    }
}
