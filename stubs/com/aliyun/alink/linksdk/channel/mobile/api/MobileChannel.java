/* Stand-in for the vendor SDK's downstream (cloud to app) channel: listeners get the IoT cloud stand-in's pushes. */
package com.aliyun.alink.linksdk.channel.mobile.api;

import iotcloud.IoTCloud;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public void registerDownstreamListener(boolean autoReconnect, IMobileDownstreamListener listener) {
        IoTCloud.get().addDownstreamListener(listener);
    }

    public void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        IoTCloud.get().removeDownstreamListener(listener);
    }
}
