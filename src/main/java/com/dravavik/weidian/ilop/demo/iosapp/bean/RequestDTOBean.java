/*
 * Public fields with no defaults: the strings start null, and pageNo, pageSize and sortType start
 * at 0 until the caller sets them.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 消息记录查询（/message/center/record/query）的参数，时间格式 yyyy-MM-dd HH:mm:ss。
 */
public class RequestDTOBean {
    public String startCreateTime;
    public String endCreateTime;
    public String iotId;
    public int pageNo;
    public int pageSize;
    public int sortType;
    public String type;
    public String messageType;
}
