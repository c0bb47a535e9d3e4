/*
 * Plain holder for one share record, filled by setters. Every string field starts empty, so a
 * getter returns null only after its setter was passed null.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 设备分享记录（分享通知列表的一项）。status：-1 待处理，0 已拒绝，1 已接受。
 */
public class ShareNewBean {
    private String recordId = "";
    private String batchId = "";
    private String iotId = "";
    private String productKey = "";
    private String deviceName = "";
    private String productName = "";
    private String initiatorAlias = "";
    private String receiverAlias = "";
    /**
     * Defaults to 0, which under the class rule means rejected. A record must have its status set
     * before it can read as pending.
     */
    private int status;
    /**
     * Stays 0 until set; the setter stores the value as given, with no conversion.
     */
    private long gmtCreate;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getInitiatorAlias() {
        return initiatorAlias;
    }

    public void setInitiatorAlias(String initiatorAlias) {
        this.initiatorAlias = initiatorAlias;
    }

    public String getReceiverAlias() {
        return receiverAlias;
    }

    public void setReceiverAlias(String receiverAlias) {
        this.receiverAlias = receiverAlias;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
