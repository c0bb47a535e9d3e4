/*
 * Implemented by a view listing scene devices; SceneDevicePresenter delivers them on the main
 * thread.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view;

import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneDevice;

import java.util.List;

public interface SceneDeviceViewInter {
    void updataList(List<SceneDevice> sceneDevices);
}
