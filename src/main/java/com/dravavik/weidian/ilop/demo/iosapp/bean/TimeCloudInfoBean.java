/*
 * Plain holder for one cloud timer, filled by setters. The defaults describe a disabled one-off
 * timer at 00:00 with value 0. The setters do not check the time or repeat formats.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 云端定时（/scene/timing/list/get 的一项，记录另有 iotId 与 identifier）：到 time 时把设备的 identifier 属性设为 value。
 * time 为 "HH:mm"；repeat 为重复的星期，以逗号分隔（1 周一 … 7 周日），空为只执行一次；enable 为是否开启。
 */
public class TimeCloudInfoBean {
    private String sceneId = "";
    private boolean enable;
    private String time = "00:00";
    private String repeat = "";
    private int value;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRepeat() {
        return repeat;
    }

    /**
     * Kept exactly as given; for example, "1,3,5" repeats on Monday, Wednesday and Friday under
     * the class rule.
     */
    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
