package com.meizu.cycle_pay.interfaces;

/**
 * Result callback for pay-and-sign, reporting the outcome of the Alipay step.
 */
public interface IListener extends IBaseListener {

    /**
     * 支付宝支付结果
     * @param isSuccess 是否成功
     */
    void onAlipaySuccess(boolean isSuccess);
}
