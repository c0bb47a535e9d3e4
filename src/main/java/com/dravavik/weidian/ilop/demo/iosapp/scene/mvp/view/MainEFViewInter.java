package com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view;

/**
 * 场景列表界面（同 Scene2FViewInter）
 */
public interface MainEFViewInter extends Scene2FViewInter {
}
