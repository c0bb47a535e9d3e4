/*
 * Adds no behaviour of its own: every row, listener and callback comes from Scene2Adapter, which
 * receives the constructor's arguments.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.adapters;

import android.content.Context;

import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;

import java.util.List;

/**
 * 与 Scene2Adapter 相同的场景列表
 */
public class Scene1Adapter extends Scene2Adapter {

    public Scene1Adapter(Context context, List<Scene01> scene01s) {
        super(context, scene01s);
    }
}
