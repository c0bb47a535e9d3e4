/*
 * Holds one pushed property without setters: device identity, property name, an untyped value and
 * a time. A caller must check the runtime type of value before casting it, since integer and
 * structure properties arrive as different types.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 云端推送（/thing/properties）中的一个属性。整数值为 Long；结构体属性为整项 JSONObject（其中 "value" 为结构体）。
 */
public class DevicePropertiesBean {
    private String iotId;
    private String productKey;
    private String deviceName;
    private String name;
    /**
     * Typed as Object because the kind of value depends on the property.
     */
    private Object value;
    private long time;

    public DevicePropertiesBean(String iotId, String productKey, String deviceName, String name, Object value, long time) {
        this.iotId = iotId;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.name = name;
        this.value = value;
        this.time = time;
    }

    public String getIotId() {
        return iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DevicePropertiesBean{iotId='" + iotId + "', productKey='" + productKey + "', deviceName='" + deviceName
                + "', name='" + name + "', value=" + value + ", time=" + time + "}";
    }
}
