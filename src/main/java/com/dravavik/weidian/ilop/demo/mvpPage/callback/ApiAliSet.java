package com.dravavik.weidian.ilop.demo.mvpPage.callback;

/****
 * set请求的封装数据通讯工具
 * @param <T>
 * @param <V>
 */
public interface ApiAliSet<T, V> {
    /**
     * Result and error both carry the names string.
     */
    void onSuccess(T t, String names);
    void onError(V v, String names, int code);
}
