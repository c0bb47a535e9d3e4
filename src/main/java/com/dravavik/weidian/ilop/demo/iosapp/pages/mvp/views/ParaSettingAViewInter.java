package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views;

/**
 * Shows typed boolean results, and gets and sets a long errp value.
 */
public interface ParaSettingAViewInter {
    void show(int type, boolean state);

    long getErrp();

    void setErrp(long id);
}
