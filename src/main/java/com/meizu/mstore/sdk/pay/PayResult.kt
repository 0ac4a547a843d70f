/*
 * Collects payment failure codes and messages as paired compile-time constants: each CODE_ERROR_X
 * integer from -1 to -10 has a MSG_ERROR_X string of user-facing text. The private constructor
 * means no instance exists, and the values are read through the companion object, so a code passed
 * to onFailed can be matched against these.
 */
package com.meizu.mstore.sdk.pay

/**
 * 支付失败错误码及对应错误信息。
 *
 */
class PayResult private constructor() {

    companion object {

        /**
         * 手机没有连接网络
         *
         */
        const val CODE_ERROR_NETWORK_DISCONNECTED = -1
        const val MSG_ERROR_NETWORK_DISCONNECTED = "无法连接网络，请检查网络设置"

        /**
         * 用户取消支付
         *
         */
        const val CODE_ERROR_USER_CANCEL = -2
        const val MSG_ERROR_USER_CANCEL = "用户取消支付"

        /**
         * 预支付订单获取失败
         *
         */
        const val CODE_ERROR_PREPAY_ORDER_ERROR = -3
        const val MSG_ERROR_PREPAY_ORDER_ERROR = "获取预支付订单失败"


        /**
         * 签名检查失败
         *
         */
        const val CODE_ERROR_CHECK_SIGN_FAILED = -4
        const val MSG_ERROR_CHECK_SIGN_FAILED = "支付SDK检查订单签名失败"


        /**
         * 没有“读取电话状态”的权限
         *
         */
        const val CODE_ERROR_READ_PHONE_STATE_NO_PERMISSION = -5
        const val MSG_ERROR_READ_PHONE_STATE_NO_PERMISSION = "无法读取手机状态信息"

        /**
         * 未定义错误
         *
         */
        const val CODE_ERROR_UNDEFINED = -6
        /**
         * -6 is the general fallback among these codes, described as an undefined error.
         */
        const val MSG_ERROR_UNDEFINED = "未知错误"


        /**
         * 没有有效的 token
         *
         */
        const val CODE_ERROR_EMPTY_TOKEN = -7
        const val MSG_ERROR_EMPTY_TOKEN = "没有有效的 token"

        /**
         * 获取优惠券信息失败
         *
         */
        const val CODE_ERROR_GET_COUPON_ERROR = -8
        const val MSG_ERROR_GET_COUPON_ERROR = "获取优惠券信息失败"


        /**
         * 支付结果解析错误
         *
         */
        const val CODE_ERROR_PARSE_PAY_RESULT_ERROR = -9
        const val MSG_ERROR_PARSE_PAY_RESULT_ERROR = "无法解析支付结果"

        /**
         * 支付请求出现错误
         *
         */
        const val CODE_ERROR_INVOKE_PAY_ERROR = -10
        /**
         * Its message names a failed network request, which is a different case from -1, where the
         * phone has no network connection at all.
         */
        const val MSG_ERROR_INVOKE_PAY_ERROR = "支付网络请求出现了失败"
    }
}
