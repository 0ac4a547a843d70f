package com.meizu.cycle_pay.interfaces;

/**
 * onBeforeReq is called before the network request. Failures arrive through onFailed with a code
 * from Codes.
 */
public interface IBaseListener {
    /**
     * 网络请求之前的回调
     */
    void onBeforeReq();

    /**
     * 失败的回调
     * @param code 错误码
     * @param message 错误消息
     */
    void onFailed(int code,String message);
}
