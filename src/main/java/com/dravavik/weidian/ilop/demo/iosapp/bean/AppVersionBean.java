/*
 * Holds one app version record: an id, a display string and a message, with no setters. The
 * no-argument constructor leaves versionId at 0 and both strings empty.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 服务器上登记的 app 版本：versionId 对应 versionCode，versionStr 为版本名，message 为以逗号分隔的更新说明。
 */
public class AppVersionBean {
    private int versionId;
    /**
     * Strings default to empty so getters return non-null values on the no-argument path.
     */
    private String versionStr = "";
    private String message = "";

    public AppVersionBean() {
    }

    public AppVersionBean(int versionId, String versionStr, String message) {
        this.versionId = versionId;
        this.versionStr = versionStr;
        this.message = message;
    }

    public int getVersionId() {
        return versionId;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "versionId=" + versionId + ", versionStr=" + versionStr + ", message=" + message;
    }
}
