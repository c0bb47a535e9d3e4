/*
 * Fetches the devices that can be used in a scene for a given action type and pushes them to the
 * view. initLists calls Utiles.getSceneDevices, then posts the list to the view on the main looper
 * whatever code comes back.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters;

import android.os.Handler;
import android.os.Looper;

import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.scene.Utiles;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.SceneDeviceViewInter;

import java.util.List;

/**
 * 场景可用的设备：条件（1）或任务（2）可选的设备，在主线程交给界面（不为 null）
 */
public class SceneDevicePresenter {
    private SceneDeviceViewInter viewInter;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SceneDevicePresenter(SceneDeviceViewInter viewInter) {
        this.viewInter = viewInter;
    }

    /**
     * sceneActionType goes straight to Utiles. Each call posts its own reply, so repeated calls
     * update the view more than once.
     */
    public void initLists(int sceneActionType) {
        Utiles.getSceneDevices(sceneActionType, new CallBack1<List<SceneDevice>>() {
            @Override
            public void listener(final List<SceneDevice> back, int code) {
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
