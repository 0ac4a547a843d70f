package com.meizu.mstore.sdk.pay

/**
 * 支付回调监听接口。
 *
 * 支付成功或失败会回调该接口。
 *
 */
interface IPayResultListener {

    /**
     * 支付成功回调。
     *
     */
    fun onSuccess()

    /**
     * 支付失败回调。
     *
     * @param code 支付失败错误码。具体错误码及对应错误信息见 [PayResult]；
     * @param message 支付失败错误信息。
     *
     */
    fun onFailed(code: Int, message: String)

}
