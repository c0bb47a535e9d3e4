/*
 * Plain holder for one bound user, filled through setters. The strings default to empty and owned
 * defaults to 0, so a bean whose owned was never set reads as a shared user, not the
 * administrator.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 绑定某设备的一个用户（/uc/listBindingByDev 的一项）。owned：1 管理员，0 被分享用户。
 */
public class ManageUserBean {
    private String identityId = "";
    private String identityAlias = "";
    private int owned;
    private long gmtCreate;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
