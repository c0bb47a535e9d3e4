/*
 * Starts the cloud downstream subscription as soon as it is constructed and rebroadcasts each
 * accepted message inside the app, using the topic itself as the broadcast action.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeUtils;

/**
 * 订阅云端下行消息，并以本地广播转给各页面：/thing/properties、/thing/status（extra "value" 为消息内容），
 * 分享邀请为 Notification_ali_fx1。
 */
public class MainPresenter {

    public static final String TOPIC_SHARE = "/uc/shareNotice";

    private final LocalBroadcastManager broadcastManager;
    /**
     * Held in a field so that unsubscrbie can pass the same listener instance that was registered.
     */
    private final IMobileDownstreamListener listener = new IMobileDownstreamListener() {
        @Override
        public boolean shouldHandle(String topic) {
            // Every topic other than /thing/events is accepted.
            return !topic.equals("/thing/events");
        }

        @Override
        public void onCommand(String topic, String data) {
            // /thing/status, for example, becomes an Intent with that same action. Only the share
            // topic is renamed.
            Intent intent = new Intent(TOPIC_SHARE.equals(topic) ? "Notification_ali_fx1" : topic);
            intent.putExtra("value", data);
            broadcastManager.sendBroadcast(intent);
        }
    };

    public MainPresenter(MainActivity activity) {
        broadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        SubscribeUtils.appConnect(activity, listener);
    }

    public void unsubscrbie() {
        SubscribeUtils.unsubscrbie(listener);
    }
}
