/*
 * Holds one switch row. The no-argument constructor leaves the strings empty and index and
 * position at 0. Those two have no setters, so only the five-argument constructor can give them
 * other values.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 设备的一个事件推送开关（/message/center/device/notice/list 的一项）；故障保护页也用它表示 errp 的一位。
 */
public class PushEventSwitchBean {
    private String eventId = "";
    private String eventName = "";
    private boolean noticeEnabled;
    //errp 中的位
    private int index;
    //列表中的位置
    private int position;

    public PushEventSwitchBean() {
    }

    public PushEventSwitchBean(String eventId, String eventName, boolean noticeEnabled, int index, int position) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.noticeEnabled = noticeEnabled;
        this.index = index;
        this.position = position;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isNoticeEnabled() {
        return noticeEnabled;
    }

    /**
     * This only updates the bean; nothing in this class sends the change anywhere.
     */
    public void setNoticeEnabled(boolean noticeEnabled) {
        this.noticeEnabled = noticeEnabled;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }
}
