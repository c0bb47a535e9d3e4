/*
 * Holds either a BreezeMessage or a ControlMessage, depending on which constructor was used; the
 * getter for the other type returns null.
 */
package com.aliyun.iot.breeze.mix;

import com.alibaba.ailabs.iot.bluetoothlesdk.ControlMessage;
import com.aliyun.iot.breeze.fragment.BreezeMessage;

/**
 * 标品、信标通用的消息
 */
public class MixMessage {

    private static final String TAG = "MixMessage";

    private BreezeMessage mBreezeMessage;

    private ControlMessage mControlMessage;

    public MixMessage(BreezeMessage breezeMessage) {
        mBreezeMessage = breezeMessage;
    }

    public MixMessage(ControlMessage controlMessage) {
        mControlMessage = controlMessage;
    }


    public BreezeMessage GetBreezeMessage() {
        return mBreezeMessage;
    }

    public ControlMessage getControlMessage() {
        return mControlMessage;
    }
}
