/*
 * Callback for pay-and-sign results: a coded failure with optional message, or success.
 */
package com.meizu.mstore.sdk.payandsign

/**
 * 支付结果反馈接口
 */
interface IPayAndSignResultListener {
    fun onFailed(code: Int, message: String?)
    fun onPaySuccess()
}
