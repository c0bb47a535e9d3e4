/*
 * Reports how an operation ended: with a result object on success, or with an integer error code.
 */
package com.aliyun.iot.breeze.impl;

/**
 * 通用的操作结果回调
 */
public interface ICommonActionListener {
    void onSuccess(Object o);

    void onError(int code);
}
