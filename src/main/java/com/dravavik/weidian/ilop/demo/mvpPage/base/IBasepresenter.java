/*
 * Lifecycle contract a presenter follows to bind and release its view.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.base;

/**
 * ************
 * 中转中心
 */

public interface IBasepresenter<V extends IBaseView> {
    void attachView(V view);
    void detachView();
    boolean isViewAttached();
}
