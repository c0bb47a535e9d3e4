/* Stand-in for the vendor SDK's downstream channel listener: the cloud pushes topics to it. */
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileDownstreamListener {
    void onCommand(String topic, String data);

    boolean shouldHandle(String topic);
}
