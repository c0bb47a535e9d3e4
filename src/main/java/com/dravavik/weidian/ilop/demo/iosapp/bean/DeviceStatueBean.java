/*
 * Holds one pushed online or offline event without setters: device identity, a status value and a
 * time. Only iotId, deviceName and value have getters, so productKey and time appear only in
 * toString.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 云端推送（/thing/status）的设备上下线状态：value 1 在线，3 离线。
 */
public class DeviceStatueBean {
    private String iotId;
    private String productKey;
    private String deviceName;
    private int value;
    private long time;

    public DeviceStatueBean(String iotId, String productKey, String deviceName, int value, long time) {
        this.iotId = iotId;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.value = value;
        this.time = time;
    }

    public String getIotId() {
        return iotId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DeviceStatueBean{iotId='" + iotId + "', productKey='" + productKey + "', deviceName='" + deviceName
                + "', value=" + value + ", time=" + time + "}";
    }
}
