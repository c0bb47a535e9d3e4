/*
 * Device record with display and permission helpers. Owners (owned == 1, the default) pass both
 * checks. For others the permissions code decides: 1 grants control and settings, 2 settings only,
 * 3 control only, 0 neither. The display name prefers nickName, then deviceName, then empty, and
 * the type text comes from CommonUtil.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.bean;

import com.dravavik.weidian.ilop.demo.mvpPage.utils.CommonUtil;

public class DeviceBean {
    public static final int permissionsNull = 0;
    public static final int permissionsControlSet = 1;
    public static final int permissionsSet = 2;
    public static final int permissionsControl = 3;

    private String ver;
    private String categoryImage = "";
    private String netType = "";
    private String nodeType = "";
    private String productKey = "";
    private String deviceName = "";
    private String nickName = "";
    private String productName = "";
    private String identityAlias = "";
    private String iotId = "";
    private int status;
    /**
     * Defaults to 1, so a freshly built bean passes both permission checks until owned is set
     * otherwise.
     */
    private int owned = 1;
    private String identityId = "";
    private String thingType = "";
    private int runStatus = 0;
    private int statusReclose = 0;
    private int errorStatus = 0;
    private int signal = 0;
    private String cid;
    private int anpei;

    /**
     * -1 means unset; getDevicTypeStr then returns "" without calling CommonUtil.
     */
    private int devicType = -1;
    private int permissions = 1;
    private long gmtModified;

    public String getDevicTypeStr() {
        if (devicType == -1) {
            return "";
        }
        return  CommonUtil.judgeDeviceType(productKey, devicType);
    }

    public String getSeries() {
        return CommonUtil.judgeDeviceTypeName(productKey);
    }

    /**
     * Null and "" are treated alike: nickName "" with deviceName "Lamp" gives "Lamp".
     */
    public String getShowName() {
        if (!(nickName == null || nickName.equals(""))) {
            return nickName;
        } else if (!(deviceName == null || deviceName.equals(""))) {
            return deviceName;
        } else {
            return "";
        }
    }

    //拥有者或具有设定权限时可以设定
    public boolean isPermissionsSet() {
        // Example: owned 0 with permissions 3 gives false here but true from isPermissionsControl.
        if (owned == 1) {
            return true;
        }
        if (permissions == permissionsControlSet || permissions == permissionsSet) {
            return true;
        } else {
            return false;
        }
    }

    //拥有者或具有控制权限时可以控制
    public boolean isPermissionsControl() {
        if (owned == 1) {
            return true;
        }
        if (permissions == permissionsControlSet || permissions == permissionsControl) {
            return true;
        } else {
            return false;
        }
    }

}
