/*
 * Describes one device bound to the account, together with state read from its properties. It
 * travels between screens as a Parcelable and, as a SinglePicker.WheelItem, appears in a picker
 * under its nickname or device name. String fields start empty, and setNickName turns null into an
 * empty string. This keeps getName's equals call from running on a null nickname whenever the
 * nickname came from the default or that setter. Other setters store what they are given, and the
 * owned and ppp codes are plain ints whose meanings are listed at their fields.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker.SinglePicker;

/**
 * 账号下绑定的设备（/uc/listBindingByAccount 的一项），加上从设备属性读到的状态。
 */
public class DeviceInfoBean implements Parcelable, SinglePicker.WheelItem {
    /**
     * Identity strings default to empty rather than null for beans built with the no-argument
     * constructor.
     */
    private String iotId = "";
    private String productKey = "";
    private String deviceName = "";
    private String nickName = "";
    private String productName = "";
    private String thingType = "";
    /**
     * 0 未激活，1 在线，3 离线，8 禁用
     */
    private int status;
    /**
     * 1 管理员（拥有者），0 被分享
     */
    private int owned;
    //开关状态 0 分闸 1 合闸
    private int kaiguan;
    //运行状态 0 正常，其它为故障
    private int fault_state;
    //故障信息
    private int ei;
    //信号强度
    private int signal;
    private int devicType;
    private String ver = "";
    //额定电流档位
    private int anpei;
    private String cid = "";
    /**
     * 被分享设备的权限：1 控制和设置，2 设置，3 控制，0 无
     */
    private int ppp;
    /**
     * Only the Parcel constructor assigns this field, so a bean built with the no-argument
     * constructor reports false from isSelect.
     */
    private boolean select;

    public DeviceInfoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A reordering on either side
     * shifts every later field.
     */
    protected DeviceInfoBean(Parcel in) {
        iotId = in.readString();
        productKey = in.readString();
        deviceName = in.readString();
        nickName = in.readString();
        productName = in.readString();
        thingType = in.readString();
        status = in.readInt();
        owned = in.readInt();
        kaiguan = in.readInt();
        fault_state = in.readInt();
        ei = in.readInt();
        signal = in.readInt();
        devicType = in.readInt();
        ver = in.readString();
        anpei = in.readInt();
        cid = in.readString();
        ppp = in.readInt();
        // The boolean travels as one byte: any nonzero value reads back as true.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iotId);
        dest.writeString(productKey);
        dest.writeString(deviceName);
        dest.writeString(nickName);
        dest.writeString(productName);
        dest.writeString(thingType);
        dest.writeInt(status);
        dest.writeInt(owned);
        dest.writeInt(kaiguan);
        dest.writeInt(fault_state);
        dest.writeInt(ei);
        dest.writeInt(signal);
        dest.writeInt(devicType);
        dest.writeString(ver);
        dest.writeInt(anpei);
        dest.writeString(cid);
        dest.writeInt(ppp);
        // Writes 1 for true and 0 for false, which the Parcel constructor reads back with a
        // nonzero test.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    /**
     * Parcelable requires this CREATOR to rebuild single beans and arrays from a Parcel.
     */
    public static final Creator<DeviceInfoBean> CREATOR = new Creator<DeviceInfoBean>() {
        @Override
        public DeviceInfoBean createFromParcel(Parcel in) {
            return new DeviceInfoBean(in);
        }

        @Override
        public DeviceInfoBean[] newArray(int size) {
            return new DeviceInfoBean[size];
        }
    };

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        // null is stored as an empty string so that getName can compare with equals.
        this.nickName = nickName == null ? "" : nickName;
    }

    /**
     * 选择框里显示的名称：昵称，没有时为 deviceName
     */
    @Override
    public String getName() {
        // For example, with nickName empty and deviceName "D1", the picker shows "D1". Any
        // non-empty nickname wins over the device name.
        return nickName.equals("") ? deviceName : nickName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getThingType() {
        return thingType;
    }

    public void setThingType(String thingType) {
        this.thingType = thingType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getKaiguan() {
        return kaiguan;
    }

    public void setKaiguan(int kaiguan) {
        this.kaiguan = kaiguan;
    }

    public int getFault_state() {
        return fault_state;
    }

    public void setFault_state(int fault_state) {
        this.fault_state = fault_state;
    }

    public int getEi() {
        return ei;
    }

    public void setEi(int ei) {
        this.ei = ei;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getDevicType() {
        return devicType;
    }

    public void setDevicType(int devicType) {
        this.devicType = devicType;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getAnpei() {
        return anpei;
    }

    public void setAnpei(int anpei) {
        this.anpei = anpei;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPpp() {
        return ppp;
    }

    public void setPpp(int ppp) {
        this.ppp = ppp;
    }

    public boolean isSelect() {
        return select;
    }

    @Override
    public String toString() {
        // Includes identity, status and switch fields but leaves out productName, thingType,
        // devicType, ver, anpei, cid and select.
        return "DeviceInfoBean{iotId='" + iotId + "', productKey='" + productKey + "', deviceName='" + deviceName
                + "', nickName='" + nickName + "', status=" + status + ", owned=" + owned + ", kaiguan=" + kaiguan
                + ", fault_state=" + fault_state + ", ei=" + ei + ", signal=" + signal + ", ppp=" + ppp + "}";
    }
}
