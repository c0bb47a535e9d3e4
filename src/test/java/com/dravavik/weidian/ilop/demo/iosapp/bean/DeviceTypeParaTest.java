/*
 * Pins the lookup tables in DeviceTypePara. It checks the para type for each product key (5 for an
 * unknown key) and the property names each key uses for reclosing and running state. It also
 * checks getK1Anpei, which gives 63 for both 6 and 99.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceTypeParaTest {

    @Test
    public void productsMapToTheirRulesAndPropertyNames() {
        assertEquals(0, DeviceTypePara.getParaType("a14RgBqVG2p"));
        assertEquals(1, DeviceTypePara.getParaType("a1Q0aBOL1Fn"));
        assertEquals(3, DeviceTypePara.getParaType("a1ovmkpKzJm"));
        assertEquals(5, DeviceTypePara.getParaType("unknown"));
        assertEquals("CircuitBreakerReclosingState", DeviceTypePara.getCircuitBreakerReclosingState("a14RgBqVG2p"));
        assertEquals("bs", DeviceTypePara.getCircuitBreakerReclosingState("a1rBVDckshL"));
        assertEquals("RunningState", DeviceTypePara.getRunning_state_code("a14RgBqVG2p"));
        assertEquals("state", DeviceTypePara.getRunning_state_code("a1Q0aBOL1Fn"));
        assertEquals(63, DeviceTypePara.getK1Anpei(6));
        assertEquals(63, DeviceTypePara.getK1Anpei(99));
    }
}
