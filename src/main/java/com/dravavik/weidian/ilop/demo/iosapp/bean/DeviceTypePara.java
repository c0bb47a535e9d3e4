/*
 * Maps a product key to a parameter type, and from that type to the property names a device
 * reports. It also holds the K1 rated-current table. Every method is static and keeps no state.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 各产品（productKey）的规则。
 * <p>
 * 参数类型 getParaType：0 智能断路器 i9z（a14RgBqVG2p），1 K1（a1Q0aBOL1Fn），2 test（a11MPTH5Z48），
 * 3 三相（a1rBVDckshL、a1ovmkpKzJm），其它产品为最新产品系列 5，规则同 K1。
 * <p>
 * 运行状态和开关（重合闸）状态的属性名：i9z 为 RunningState / CircuitBreakerReclosingState，其它产品为 state / bs。
 */
public class DeviceTypePara {

    public static final String PK_I9Z = "a14RgBqVG2p";
    public static final String PK_K1 = "a1Q0aBOL1Fn";
    public static final String PK_TEST = "a11MPTH5Z48";
    public static final String PK_SX = "a1rBVDckshL";
    public static final String PK_SXH = "a1ovmkpKzJm";

    //K1 额定电流档位（si.size）对应的电流值（A）
    private static final int[] K1_ANPEI = {16, 20, 25, 32, 40, 50, 63, 80, 100, 125};

    /**
     * Matching uses equals on the constants, so a null or unknown key falls through to 5. The
     * value 4 is never returned.
     */
    public static int getParaType(String productKey) {
        if (PK_I9Z.equals(productKey)) {
            return 0;
        } else if (PK_K1.equals(productKey)) {
            return 1;
        } else if (PK_TEST.equals(productKey)) {
            return 2;
        } else if (PK_SX.equals(productKey) || PK_SXH.equals(productKey)) {
            return 3;
        }
        return 5;
    }

    //运行状态属性名
    public static String getRunning_state_code(String productKey) {
        // Only type 0 gets the long name; types 1, 2, 3 and 5 all read "state".
        return getParaType(productKey) == 0 ? "RunningState" : "state";
    }

    //开关（重合闸）状态属性名
    public static String getCircuitBreakerReclosingState(String productKey) {
        return getParaType(productKey) == 0 ? "CircuitBreakerReclosingState" : "bs";
    }

    /**
     * 额定电流档位对应的电流（A），未知档位按 63A。
     */
    public static int getK1Anpei(int anpei) {
        // A negative index, or one of 10 and above, falls back to 63. For example, index 3 gives
        // 32, and index 6 gives 63 from the table itself.
        return anpei >= 0 && anpei < K1_ANPEI.length ? K1_ANPEI[anpei] : 63;
    }
}
