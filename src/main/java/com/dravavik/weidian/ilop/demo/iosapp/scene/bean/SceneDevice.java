/*
 * Carries one device's part in a scene between screens as a Parcelable. It holds device identity,
 * display fields, the chosen property with its raw and display values, a kind code and a
 * not-yet-saved flag. The Parcel constructor and writeToParcel must read and write the same fields
 * in the same order and with the same types. A new field has to be added to both at the same
 * position.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 场景中的一个设备：作为条件（type 1）或任务（type 2）时它的属性（parName）和取值（value，显示为 valueStr）
 */
public class SceneDevice implements Parcelable {
    private boolean newCreater;  //新选的设备（还没有保存过的状态）
    private String deviceName;
    private String image;
    private String iotId;
    private String nickName;
    private String productKey;
    private int status;
    private String parName;
    private String value;
    private String valueStr;
    private int type;

    public SceneDevice() {
    }

    protected SceneDevice(Parcel in) {
        // The boolean travels as a byte. Any non-zero byte reads back as true, which matches the 1
        // or 0 written by writeToParcel.
        newCreater = in.readByte() != 0;
        // Strings are read back in write order, and readString returns null for a field that was
        // written as null.
        deviceName = in.readString();
        image = in.readString();
        iotId = in.readString();
        nickName = in.readString();
        productKey = in.readString();
        status = in.readInt();
        parName = in.readString();
        value = in.readString();
        valueStr = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the layout: newCreater comes first and type last.
        dest.writeByte((byte) (newCreater ? 1 : 0));
        dest.writeString(deviceName);
        dest.writeString(image);
        dest.writeString(iotId);
        dest.writeString(nickName);
        dest.writeString(productKey);
        dest.writeInt(status);
        dest.writeString(parName);
        dest.writeString(value);
        dest.writeString(valueStr);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    /**
     * Lets Android rebuild the object from a Parcel, for example when it is passed in an Intent
     * extra or a Bundle.
     */
    public static final Creator<SceneDevice> CREATOR = new Creator<SceneDevice>() {
        @Override
        public SceneDevice createFromParcel(Parcel in) {
            return new SceneDevice(in);
        }

        @Override
        public SceneDevice[] newArray(int size) {
            return new SceneDevice[size];
        }
    };

    public boolean isNewCreater() {
        return newCreater;
    }

    public void setNewCreater(boolean newCreater) {
        this.newCreater = newCreater;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public void setType(int type) {
        this.type = type;
    }
}
