package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views;

import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;

import java.util.List;

/**
 * Receives TimeBFPresenter's flat timer list and its show(type, code) result pairs.
 */
public interface TimeBFViewInter {
    void updataTimes(List<TimeInfoBean> back);

    void show(int type, int code);
}
