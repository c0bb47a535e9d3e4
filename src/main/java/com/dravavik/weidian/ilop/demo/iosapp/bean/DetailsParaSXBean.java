/*
 * Carries a three-phase parameter group between screens as a Parcelable. It holds a name and
 * current value text, plus upper and lower protection limits, each with two name strings and a
 * double value. It also holds optional tec and hvpt entries, each with two name strings, a unit
 * and an int value. The constructor fixes the name and limit names, setTecNames and setHvptNames
 * fill the optional triples, and all values arrive through setters.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 三相（SX）详情页的一组参数（合相电压、合相电流、漏电流、合相有功总电量、温度、合相视在功率）：
 * 当前值，上限/下限保护值的名称、属性名和值；tec（上报间隔）与 hvpt（过压保护时间）两项的属性名在 *Name，显示名在 *ValueName。
 */
public class DetailsParaSXBean implements Parcelable {
    private String name;
    private String valueStr = "";
    private String maxName;
    private String maxValueName;
    private double maxValue;
    private String minName;
    private String minValueName;
    private double minValue;
    private String tecName;
    private String tecValueName;
    private String unitTec;
    private int tec;
    private String hvptName;
    private String hvptValueName;
    private String unitHvpt;
    private int hvpt;

    /**
     * The tec and hvpt names and units stay null, and all four values stay 0, until the matching
     * setters are called.
     */
    public DetailsParaSXBean(String name, String maxName, String maxValueName, String minName, String minValueName) {
        this.name = name;
        this.maxName = maxName;
        this.maxValueName = maxValueName;
        this.minName = minName;
        this.minValueName = minValueName;
    }

    /**
     * Reads in the same order writeToParcel writes: name and text, the max group, the min group,
     * the tec group, then the hvpt group. Each group's string fields come before its number.
     */
    protected DetailsParaSXBean(Parcel in) {
        name = in.readString();
        valueStr = in.readString();
        maxName = in.readString();
        maxValueName = in.readString();
        maxValue = in.readDouble();
        minName = in.readString();
        minValueName = in.readString();
        minValue = in.readDouble();
        tecName = in.readString();
        tecValueName = in.readString();
        unitTec = in.readString();
        tec = in.readInt();
        hvptName = in.readString();
        hvptValueName = in.readString();
        unitHvpt = in.readString();
        hvpt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(valueStr);
        dest.writeString(maxName);
        dest.writeString(maxValueName);
        dest.writeDouble(maxValue);
        dest.writeString(minName);
        dest.writeString(minValueName);
        dest.writeDouble(minValue);
        dest.writeString(tecName);
        dest.writeString(tecValueName);
        dest.writeString(unitTec);
        dest.writeInt(tec);
        dest.writeString(hvptName);
        dest.writeString(hvptValueName);
        dest.writeString(unitHvpt);
        dest.writeInt(hvpt);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    /**
     * Parcelable requires this CREATOR to rebuild single beans and arrays from a Parcel.
     */
    public static final Creator<DetailsParaSXBean> CREATOR = new Creator<DetailsParaSXBean>() {
        @Override
        public DetailsParaSXBean createFromParcel(Parcel in) {
            return new DetailsParaSXBean(in);
        }

        @Override
        public DetailsParaSXBean[] newArray(int size) {
            return new DetailsParaSXBean[size];
        }
    };

    /**
     * Fills the tec name, display name and unit in one call. Groups without a tec entry simply do
     * not call it.
     */
    public void setTecNames(String tecName, String tecValueName, String unitTec) {
        this.tecName = tecName;
        this.tecValueName = tecValueName;
        this.unitTec = unitTec;
    }

    /**
     * Fills the hvpt name, display name and unit in one call, in the same way as setTecNames.
     */
    public void setHvptNames(String hvptName, String hvptValueName, String unitHvpt) {
        this.hvptName = hvptName;
        this.hvptValueName = hvptValueName;
        this.unitHvpt = unitHvpt;
    }

    public String getName() {
        return name;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public String getMaxName() {
        return maxName;
    }

    public String getMaxValueName() {
        return maxValueName;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinName() {
        return minName;
    }

    public String getMinValueName() {
        return minValueName;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public String getTecName() {
        return tecName;
    }

    public String getTecValueName() {
        return tecValueName;
    }

    public String getUnitTec() {
        return unitTec;
    }

    public int getTec() {
        return tec;
    }

    public void setTec(int tec) {
        this.tec = tec;
    }

    public String getHvptName() {
        return hvptName;
    }

    public String getHvptValueName() {
        return hvptValueName;
    }

    public String getUnitHvpt() {
        return unitHvpt;
    }

    public int getHvpt() {
        return hvpt;
    }

    public void setHvpt(int hvpt) {
        this.hvpt = hvpt;
    }
}
