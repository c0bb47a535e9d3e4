/*
 * Plain holder for one message record, filled through its setters. The strings start empty, so
 * they read back null only if a setter was given null. gmtCreate stays 0 until it is set.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 一条设备消息记录（/message/center/record/query 的一项），label 为设备显示名。
 */
public class LogItemInfo {
    private String id = "";
    private String title = "";
    private String body = "";
    private String label = "";
    private long gmtCreate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
