/*
 * Scene-list presenter identical to Scene2FPresenter; it only narrows the constructor to a
 * MainEFViewInter view.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters;

import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.MainEFViewInter;

/**
 * 场景列表（同 Scene2FPresenter）
 */
public class MainEFPresenter extends Scene2FPresenter {

    public MainEFPresenter(MainEFViewInter viewInter) {
        super(viewInter);
    }
}
