/*
 * Loads the scene list for a list screen. initLists requests group 0 from Utiles and posts the
 * reply to the view through a main-looper handler.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters;

import android.os.Handler;
import android.os.Looper;

import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.scene.Utiles;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.Scene2FViewInter;

import java.util.List;

/**
 * 场景列表：取账号的全部场景（分组 0），在主线程交给界面
 */
public class Scene2FPresenter {
    private Scene2FViewInter viewInter;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Scene2FPresenter(Scene2FViewInter viewInter) {
        this.viewInter = viewInter;
    }

    public void initLists() {
        Utiles.getSceneList(0, new CallBack1<List<Scene01>>() {
            @Override
            public void listener(final List<Scene01> back, int code) {
                // The result code is not checked, so the view receives whatever list Utiles
                // passed, after success or failure.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewInter.updataList(back);
                    }
                });
            }
        });
    }
}
