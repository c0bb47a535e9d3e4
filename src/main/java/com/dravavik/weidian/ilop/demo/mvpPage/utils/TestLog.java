/*
 * Hands out one lazily created shared TestLog instance through getInstance. The class has no other
 * behaviour.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.utils;

public class TestLog {

    private static   TestLog mSingleton = null;
    private TestLog(){
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static TestLog getInstance() {
        if (mSingleton == null) {
            synchronized (TestLog.class) {
                if (mSingleton == null) {
                    mSingleton = new TestLog();
                }
            }
        }
        return mSingleton;
    }





    
}
