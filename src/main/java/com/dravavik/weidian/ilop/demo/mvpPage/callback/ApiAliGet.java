package com.dravavik.weidian.ilop.demo.mvpPage.callback;

/**********
 * get请求的封装数据通讯工具
 * @param <T>
 */
public interface ApiAliGet<T, E, P> {//P 是一个参数
    /**
     * The parameter p is handed back with the result.
     */
    void onSuccess(T t, P p, String names);
    void onError(E e, String names, int code);
}
