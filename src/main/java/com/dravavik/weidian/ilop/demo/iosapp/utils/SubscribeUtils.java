/*
 * Attaches and detaches a listener for cloud downstream messages on the shared mobile channel
 * singleton; unsubscrbie must receive the same listener instance that appConnect registered.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import android.content.Context;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;

/**
 * 订阅云端下行通道
 */
public class SubscribeUtils {

    public static void appConnect(Context context, IMobileDownstreamListener listener) {
        MobileChannel.getInstance().registerDownstreamListener(true, listener);
    }

    public static void unsubscrbie(IMobileDownstreamListener listener) {
        MobileChannel.getInstance().unRegisterDownstreamListener(listener);
    }
}
