/*
 * Formats numbers below 10 with a leading 0, for date labels.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.util;

/**
 * 日期显示工具
 */
public class DateUtils {

    /**
     * 不足两位的数字前补 0，如 5 为 "05"
     */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
