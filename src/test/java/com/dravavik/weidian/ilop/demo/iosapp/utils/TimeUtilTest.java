/*
 * Checks TimeUtil's conversions between seconds and date strings in the shapes its calling screens
 * use.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void timesAreSecondsAndRoundTripThroughTheCallersFormats() {
        // 参数设置页：当前时间（秒）加两小时后仍要能 Integer.parseInt
        long now = TimeUtil.getCurrentTimeMillis();
        // Despite its name, the value is in seconds, within five of the system clock.
        assertTrue(Math.abs(now - System.currentTimeMillis() / 1000) < 5);
        // Two hours past now must still fit in an int, or parseInt throws.
        Integer.parseInt((now + 2 * 60 * 60) + "");

        // 日志页：月初 -> 秒 -> 年、月，以及该月最后一秒
        long monthStart = TimeUtil.strToLong(TimeUtil.strToStamp("2024-02-01 00:00:00"));
        assertEquals(2024, TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(monthStart, "yyyy")));
        assertEquals(2, TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(monthStart, "MM")));
        // 2024 is a leap year, so the month's last second falls on 29 February.
        assertEquals("2024-02-29 23:59:59", TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrTimeEnd(monthStart), "yyyy-MM-dd HH:mm:ss"));

        // 计量时间：选中 23 点时结束时间写成 "25:59:59"，应顺延到次日 01:59:59
        String start = TimeUtil.strToStamp("2024-05-10 23:59:59");
        // Hour 25 rolls over: 23:59:59 plus two hours gives 01:59:59 on the 11th, 7200 seconds
        // later.
        String end = TimeUtil.strToStamp("2024-05-10 25:59:59");
        assertEquals(2 * 60 * 60, Integer.parseInt(end) - Integer.parseInt(start));
        assertEquals("11", TimeUtil.getYearMonthDayHourM(Integer.parseInt(end), "dd"));
        assertEquals("2024-05-10 23:59", TimeUtil.times(start));

        // 开发者页直接传用户输入
        assertEquals(0, TimeUtil.strToLong(""));
        assertEquals(12, TimeUtil.strToLong("12"));
    }
}
