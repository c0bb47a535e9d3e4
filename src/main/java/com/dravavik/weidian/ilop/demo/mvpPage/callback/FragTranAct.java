/*
 * One-method contract passing a text and request code back.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.callback;

public interface FragTranAct {
    public void back(String backText, int requestCode);
}
