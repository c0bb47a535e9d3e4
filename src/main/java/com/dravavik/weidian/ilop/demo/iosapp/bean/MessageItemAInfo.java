/*
 * Immutable row for the notice list: the values are set once in the constructor and there are no
 * setters, so a changed notice needs a new instance.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 消息中心“通知”页的一条通知：设备名、手机号、时间（秒，0 为无）、类型。
 */
public class MessageItemAInfo {
    private String deviceName;
    private String phone;
    private long time;
    private int type;

    public MessageItemAInfo(String deviceName, String phone, long time, int type) {
        this.deviceName = deviceName;
        this.phone = phone;
        this.time = time;
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPhone() {
        return phone;
    }

    public long getTime() {
        return time;
    }
}
