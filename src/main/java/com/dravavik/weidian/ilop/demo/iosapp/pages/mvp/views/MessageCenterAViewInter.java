package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views;

import com.dravavik.weidian.ilop.demo.iosapp.bean.ShareNewBean;

import java.util.List;

/**
 * Receives a page of ShareNewBean items with a result code, and a show(type, code) notification.
 */
public interface MessageCenterAViewInter {
    void updataPage(List<ShareNewBean> back, int code);

    void show(int type, int code);
}
