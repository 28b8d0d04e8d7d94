/*
 * Callback pair for an asynchronous result, each carrying one string.
 */
package com.cydaren.makerstar.util;

/**
 * 支付等异步操作的结果回调
 */
public interface OnSuccessAndErrorListener {

    void onSuccess(String s);

    void onError(String s);
}
