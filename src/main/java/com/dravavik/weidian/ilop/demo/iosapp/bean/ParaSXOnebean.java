/*
 * Describes one settings row and carries the whole protection-enable word, so the row can read its
 * own bit and build a new word. The word itself changes only through the constructor or
 * setErrpEnabled.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 三相参数页的一行：名称、属性名、值及范围，和它在保护使能码 errp 中的位（position，低位为第 0 位）。
 * type：0 开关和拖动条，1 只有拖动条，2 只有开关，3 占位行。
 */
public class ParaSXOnebean {
    private int position;
    private String max;
    private String min;
    private String name;
    private String valueName;
    private String unit;
    private int value;
    private int type;
    private long errpEnabled;

    public ParaSXOnebean() {
    }

    public ParaSXOnebean(long errpEnabled) {
        this.errpEnabled = errpEnabled;
    }

    /**
     * 本行的保护是否开启：errpEnabled 的第 position 位
     */
    public boolean getErrpSwitch() {
        // Shift binds tighter than &, so this tests bit position of the word. For example, word 10
        // (binary 1010) gives true at position 1 and false at position 2. Java masks a long shift
        // to its low six bits, so position should stay within 0 to 63.
        return (errpEnabled >> position & 1) == 1;
    }

    /**
     * 开或关本行的保护后的使能码（errpEnabled 本身不变）
     */
    public long setErrpSwitch(boolean on) {
        // Returns a new word for the caller to send. For example, word 10 with position 2 turned
        // on gives 14, and word 10 with position 1 turned off gives 8.
        return on ? errpEnabled | 1L << position : errpEnabled & ~(1L << position);
    }

    public String getProtectSwitch() {
        return getErrpSwitch() ? "1" : "0";
    }

    public long getErrpEnabled() {
        return errpEnabled;
    }

    public void setErrpEnabled(long errpEnabled) {
        this.errpEnabled = errpEnabled;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
