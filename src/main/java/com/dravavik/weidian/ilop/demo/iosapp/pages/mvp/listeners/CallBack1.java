package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners;

/**
 * 通用回调：back 为结果，code 为状态码（各调用方约定其含义，多数 0 为成功）。
 */
public interface CallBack1<T> {
    void listener(T back, int code);
}
