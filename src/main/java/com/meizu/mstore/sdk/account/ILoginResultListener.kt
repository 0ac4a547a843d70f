package com.meizu.mstore.sdk.account

/**
 * Result callbacks for login.
 */
interface ILoginResultListener {
    /**
     * 登录成功回调
     */
    fun onLoginSuccess()

    /**
     * 获取 token 错误回调错误码和错误信息
     * @param code 错误码
     * @param message 错误信息
     */
    fun onError(code: Int, message: String)
}
