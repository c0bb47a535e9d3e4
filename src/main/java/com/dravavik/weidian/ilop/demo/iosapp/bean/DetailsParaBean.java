/*
 * Carries one measured parameter between screens as a Parcelable. It holds a display name and
 * unit, the current value text, four names for the minimum and maximum protection and warning
 * limits, and those limits' values. Names are fixed by the constructor, while the current text and
 * the four values have setters. Protection limits are doubles and warning limits are ints, so a
 * warning limit such as 4.5 cannot be stored.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详情页的一个参数（电压、电流、有功功率、用电量、温度、漏电电流、电量上报频率）：当前值，以及保护值/预警值的属性名和值。
 * 单参数设置页（ParaSettingsActivity）按名称读写它们。
 */
public class DetailsParaBean implements Parcelable {
    private String name;
    private String unit;
    //当前值（带单位显示）
    private String valueStr = "";
    private String minValueName;
    private String maxValueName;
    private String minValueWarningName;
    private String maxValueWarningName;
    private double minValue;
    private double maxValue;
    private int minValueWarning;
    private int maxValueWarning;

    /**
     * valueStr starts empty and the four limit values start at 0 until their setters run.
     */
    public DetailsParaBean(String name, String unit, String minValueName, String maxValueName, String minValueWarningName, String maxValueWarningName) {
        this.name = name;
        this.unit = unit;
        this.minValueName = minValueName;
        this.maxValueName = maxValueName;
        this.minValueWarningName = minValueWarningName;
        this.maxValueWarningName = maxValueWarningName;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
     * same point in both methods, or every later field is read from the wrong position.
     */
    protected DetailsParaBean(Parcel in) {
        name = in.readString();
        unit = in.readString();
        valueStr = in.readString();
        minValueName = in.readString();
        maxValueName = in.readString();
        minValueWarningName = in.readString();
        maxValueWarningName = in.readString();
        minValue = in.readDouble();
        maxValue = in.readDouble();
        minValueWarning = in.readInt();
        maxValueWarning = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(valueStr);
        dest.writeString(minValueName);
        dest.writeString(maxValueName);
        dest.writeString(minValueWarningName);
        dest.writeString(maxValueWarningName);
        dest.writeDouble(minValue);
        dest.writeDouble(maxValue);
        dest.writeInt(minValueWarning);
        dest.writeInt(maxValueWarning);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    /**
     * Parcelable requires this CREATOR to rebuild single beans and arrays from a Parcel.
     */
    public static final Creator<DetailsParaBean> CREATOR = new Creator<DetailsParaBean>() {
        @Override
        public DetailsParaBean createFromParcel(Parcel in) {
            return new DetailsParaBean(in);
        }

        @Override
        public DetailsParaBean[] newArray(int size) {
            return new DetailsParaBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public String getMinValueName() {
        return minValueName;
    }

    public String getMaxValueName() {
        return maxValueName;
    }

    public String getMinValueWarningName() {
        return minValueWarningName;
    }

    public String getMaxValueWarningName() {
        return maxValueWarningName;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValueWarning() {
        return minValueWarning;
    }

    public void setMinValueWarning(int minValueWarning) {
        this.minValueWarning = minValueWarning;
    }

    public int getMaxValueWarning() {
        return maxValueWarning;
    }

    public void setMaxValueWarning(int maxValueWarning) {
        this.maxValueWarning = maxValueWarning;
    }
}
