/*
 * Holds one scene's detail: ids, mode, type, validity and enable flags, name and icon, plus the
 * devices used as conditions and as actions. Only name, condition and action can be read back
 * through getters; the other fields are only set.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.bean;

import java.util.List;

/**
 * 场景详情（/scene/info/get）：名称、状态，条件（触发器）和任务（执行器）
 */
public class SceneInfo {
    private String sceneId;
    private String mode;
    private boolean valid;
    private String sceneType;
    private boolean enable;
    private String name;
    private String icon;
    private String iconColor;
    /**
     * The list is stored and returned as given, not copied, so a caller that edits it edits this
     * scene.
     */
    private List<SceneDevice> condition;
    /**
     * Held by reference in the same way as condition.
     */
    private List<SceneDevice> action;

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public List<SceneDevice> getCondition() {
        return condition;
    }

    public void setCondition(List<SceneDevice> condition) {
        this.condition = condition;
    }

    public List<SceneDevice> getAction() {
        return action;
    }

    public void setAction(List<SceneDevice> action) {
        this.action = action;
    }
}
