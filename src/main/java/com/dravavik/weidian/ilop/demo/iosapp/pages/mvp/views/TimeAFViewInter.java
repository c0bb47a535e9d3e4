package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views;

import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;

import java.util.List;
import java.util.Map;

/**
 * Receives timers grouped in a map keyed by string, plus show(type, code) notifications.
 */
public interface TimeAFViewInter {
    void updataTimes(Map<String, List<TimeInfoBean>> back);

    void show(int type, int code);
}
