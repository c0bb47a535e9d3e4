package com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view;

import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;

import java.util.List;

public interface SceneFViewInter {
    void updataList(List<Scene01> scene01s);
}
