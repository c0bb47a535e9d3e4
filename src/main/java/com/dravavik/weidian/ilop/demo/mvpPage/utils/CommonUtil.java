/*
 * Maps a product key string to a numeric device type, a display series name, or, for the I9Z key
 * only, a sub-model label from I9zUtil. The three lookups are stateless static switches over the
 * same five key constants, and each has its own fallback for keys it does not know.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils;

public class CommonUtil {
    public final static String DEVICE_KEY_I9Z =  "a14RgBqVG2p";
    public final static String DEVICE_KEY_TEST =  "a11MPTH5Z48";
    public final static String DEVICE_KEY_SX =  "a1rBVDckshL";
    public final static String DEVICE_KEY_K1 =  "a1Q0aBOL1Fn";
    public final static String DEVICE_KEY_SXH =  "a1ovmkpKzJm";

    public final static String TYPE_NAME_I9Z =  "i9z系列";
    public final static String TYPE_NAME_TEST =  "test系列";
    public final static String TYPE_NAME_SX =  "三相系列";
    public final static String TYPE_NAME_K1 =  "K1系列";
    public final static String TYPE_NAME_SXH =  "三相系列";

    /**
     * Type codes are 0 to 4 and are not in declaration order: K1 is 1, SX is 2, SXH is 3. The
     * value -1 is used by judgeDeviceType(String) for an unknown key.
     */
    public final static int DEVICE_TYPE_I9Z = 0;
    public final static int DEVICE_TYPE_TEST = 4;
    public final static int DEVICE_TYPE_SX = 2;
    public final static int DEVICE_TYPE_K1 = 1;
    public final static int DEVICE_TYPE_SXH = 3;


    /**
     * Only DEVICE_KEY_I9Z is routed on to I9zUtil, so every other key, including TEST, SX, K1 and
     * SXH, gets an empty string. For example, DEVICE_KEY_I9Z with type 1 returns DEVICE_STR_2PLB.
     * A null productKey throws NullPointerException from the String switch.
     */
    public static String judgeDeviceType(String productKey, int type) {
       switch (productKey) {
           case DEVICE_KEY_I9Z:
               return I9zUtil.judgeDeviceType(type);

           default:
               return "";
       }
    }

    /**
     * Returns -1 for any unknown key, for example DEVICE_KEY_SX gives 2. A null argument throws
     * from the switch.
     */
    public static int judgeDeviceType(String str) {
        switch (str) {
            case DEVICE_KEY_I9Z:
                return DEVICE_TYPE_I9Z;
            case DEVICE_KEY_TEST:
                return DEVICE_TYPE_TEST;
            case DEVICE_KEY_SX:
                return DEVICE_TYPE_SX;
            case DEVICE_KEY_K1:
                return DEVICE_TYPE_K1;
            case DEVICE_KEY_SXH:
                return DEVICE_TYPE_SXH;
            default:
                return -1;
        }
    }

    /**
     * SX and SXH map to identical name text, so the name cannot tell these two apart. An unknown
     * key gets a fixed fallback label, never null or empty.
     */
    public static String judgeDeviceTypeName(String str) {
        switch (str) {
            case DEVICE_KEY_I9Z:
                return TYPE_NAME_I9Z;
            case DEVICE_KEY_TEST:
                return TYPE_NAME_TEST;
            case DEVICE_KEY_SX:
                return TYPE_NAME_SX;
            case DEVICE_KEY_K1:
                return TYPE_NAME_K1;
            case DEVICE_KEY_SXH:
                return TYPE_NAME_SXH;
            default:
                return "最新产品系列";
        }
    }




}
