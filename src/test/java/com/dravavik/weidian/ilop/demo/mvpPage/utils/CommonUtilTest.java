/*
 * Checks how CommonUtil maps product keys to series numbers and names, and what unknown keys give.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void productKeysMapToTheirSeries() {
        assertEquals(CommonUtil.DEVICE_TYPE_SX, CommonUtil.judgeDeviceType(CommonUtil.DEVICE_KEY_SX));
        assertEquals(-1, CommonUtil.judgeDeviceType("unknown"));
        assertEquals("三相系列", CommonUtil.judgeDeviceTypeName(CommonUtil.DEVICE_KEY_SXH));
        assertEquals("最新产品系列", CommonUtil.judgeDeviceTypeName("unknown"));
        // This two-argument overload returns a string, empty for K1 with 1.
        assertEquals("", CommonUtil.judgeDeviceType(CommonUtil.DEVICE_KEY_K1, 1));
    }
}
