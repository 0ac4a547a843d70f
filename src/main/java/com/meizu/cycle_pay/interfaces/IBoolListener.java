package com.meizu.cycle_pay.interfaces;

/**
 * Result callback for calls whose outcome is only a success flag.
 */
public interface IBoolListener extends IBaseListener{

    /**
     * bool型结果
     * @param isSuccess 是否成功
     */
    void onSuccess(boolean isSuccess);
}
