/*
 * Plain holder for one scene: id, display name and enable flag. Scene2Adapter changes the enable
 * flag itself when the row's switch is toggled.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.bean;

/**
 * 场景列表（/scene/list/get 的 scenes）中的一项，由 fastjson 解析
 */
public class Scene01 {
    private String id;
    private String name;
    private boolean enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
