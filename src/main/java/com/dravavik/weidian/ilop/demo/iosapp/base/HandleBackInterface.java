package com.dravavik.weidian.ilop.demo.iosapp.base;

/**
 * <p>描述：处理返回事件的接口
 */
public interface HandleBackInterface {
    /**
     * 定义处理返回的方法
     * 返回值：true 表示拦截返回事件，false 则反之，由 Activity 处理返回事件
     */
    boolean onBackPressed();
}
