/*
 * Turns an integer sub-type code into a label for the I9Z product line;
 * CommonUtil.judgeDeviceType(String, int) calls it.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils;

public class I9zUtil {
    public final static int TYPE_KEY_2P =  0;
    public final static int TYPE_KEY_2PLB =  1;

    public final static String TYPE_STR_2P =  "2P";
    public final static String DEVICE_STR_2PLB =  "2P漏保";

    /**
     * Code 0 gives TYPE_STR_2P, code 1 gives DEVICE_STR_2PLB, and any other code gives an empty
     * string, so the result is never null.
     */
    public static final String judgeDeviceType( int type) {
        switch (type) {
            case TYPE_KEY_2P:
                return TYPE_STR_2P;
            case TYPE_KEY_2PLB:
                return DEVICE_STR_2PLB;
            default:
                return "";
        }
    }


}
