/*
 * Scene-list presenter identical to Scene2FPresenter; it only narrows the constructor to a
 * SceneFViewInter view.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters;

import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.SceneFViewInter;

/**
 * 场景列表（同 Scene2FPresenter）
 */
public class SceneFPresenter extends Scene2FPresenter {

    public SceneFPresenter(SceneFViewInter viewInter) {
        super(viewInter);
    }
}
