/*
 * Converts between second-based timestamps, formatted strings and the two timer forms: cloud scene
 * timers (an "HH:mm" time plus a comma list of weekdays) and the device's seven-character weekday
 * string. Formatting and parsing go through SimpleDateFormat and Calendar in the default time
 * zone. cloudToTimeInfo and dayStrToRepeat map weekdays in opposite directions with the same
 * numbering, where 1 is Monday.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeCloudInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间工具。时间戳一律以秒为单位（调用方在其上加 2*60*60 表示两小时，并用 Integer.parseInt 解析）。
 */
public class TimeUtil {

    /**
     * 当前时间戳（秒）
     */
    public static long getCurrentTimeMillis() {
        // Returns whole seconds; the milliseconds are dropped.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 按 pattern 格式化秒级时间戳，如 "yyyy"、"MM"、"yyyy-MM-dd HH:mm:ss"
     */
    public static String getYearMonthDayHourM(long time, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    /**
     * time 所在月份的最后一秒（秒）
     */
    public static long getCurrTimeEnd(long time) {
        // Example: a time on 15 March moves to 1 March 00:00:00, then to 1 April 00:00:00, and one
        // second less is 31 March 23:59:59. December rolls into January of the next year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() / 1000 - 1;
    }

    /**
     * 数字字符串转 long，空串或非数字返回 0
     */
    public static long strToLong(String str) {
        try {
            // A null string or a value beyond the long range also throws NumberFormatException
            // here, so it yields 0.
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转秒级时间戳字符串，无法解析时返回 ""
     */
    public static String strToStamp(String time) {
        try {
            // Parsed in the default time zone, so the same text gives different stamps on devices
            // in different zones.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000 + "";
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 秒级时间戳字符串转显示用时间 "yyyy-MM-dd HH:mm"，无法解析时返回 null
     */
    public static String times(String time) {
        try {
            // A null or non-numeric string gives null.
            return getYearMonthDayHourM(Long.parseLong(time), "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 云端定时转为定时列表：timer_num 为列表中的序号（从 1 起），time "HH:mm" 转为时、分，
     * repeat（1 周一 … 7 周日）转为 dayStr，repeat 为空时 cycle 为 0（只执行一次），value 为动作。
     */
    public static List<TimeInfoBean> cloudToTimeInfo(List<TimeCloudInfoBean> cloud) {
        List<TimeInfoBean> list = new ArrayList<>();
        for (TimeCloudInfoBean item : cloud) {
            TimeInfoBean bean = new TimeInfoBean();
            // Numbers follow list order, 1 to n, not any identifier from the cloud.
            bean.setTimer_num(list.size() + 1);
            bean.setSceneId(item.getSceneId());
            bean.setTimer_switch(item.isEnable() ? 1 : 0);
            bean.setTimer_vis(1);
            // time must contain a colon; otherwise time[1] throws ArrayIndexOutOfBoundsException.
            String[] time = item.getTime().split(":");
            bean.setHour(Integer.parseInt(time[0]));
            bean.setMinute(Integer.parseInt(time[1]));
            char[] days = "0000000".toCharArray();
            // Example: repeat "1,3" sets positions 0 and 2, giving "1010000" and cycle 1. An empty
            // repeat splits into one empty string, which is skipped, giving "0000000" and cycle 0.
            // Entries outside 1 to 7 throw ArrayIndexOutOfBoundsException.
            for (String day : item.getRepeat().split(",")) {
                if (!day.isEmpty()) {
                    days[Integer.parseInt(day) - 1] = '1';
                }
            }
            bean.setDayStr(new String(days));
            bean.setCycle(item.getRepeat().isEmpty() ? 0 : 1);
            bean.setAction(item.getValue());
            list.add(bean);
        }
        return list;
    }

    /**
     * dayStr（周一到周日）转为云端定时的 repeat，如 "1010000" 为 "1,3"
     */
    public static String dayStrToRepeat(String dayStr) {
        StringBuilder repeat = new StringBuilder();
        for (int i = 0; i < dayStr.length(); i++) {
            if (dayStr.charAt(i) == '1') {
                // Only '1' counts as a chosen day. "0000000" gives an empty string, which
                // cloudToTimeInfo reads back as a one-time timer.
                repeat.append(repeat.length() == 0 ? "" : ",").append(i + 1);
            }
        }
        return repeat.toString();
    }
}
