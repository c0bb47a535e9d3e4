/* Stand-in for the vendor's local-link (lpbs) device info: the device's MAC and id. */
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalDeviceInfo {
    public String mac;
    public String deviceId;
}
