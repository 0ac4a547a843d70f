/*
 * Groups negative error codes with their Chinese message strings as compile-time constants. The
 * private constructor allows no instances, so callers read each code and its MSG_ partner through
 * the class name.
 */
package com.meizu.mstore.sdk.payandsign

class PayAndSignResult private  constructor(){

    companion object {
        /**
         * 这些异常都是我们对 sdk 回调参数 bool 等异常状态的补充
         * 都是一些错误的校验场景
         */
        const val CODE_ERROR_EMPTY_TOKEN = -101
        const val MSG_ERROR_EMPTY_TOKEN = "没有有效的 token"

        const val CODE_ERROR_NETWORK_DISCONNECTED = -100
        const val MSG_ERROR_NETWORK_DISCONNECTED = "无法连接网络，请检查网络设置"

        const val CODE_ERROR_CANCEL_SIGN_SUCCESS_BUT_BOOL_FAILED = -102
        const val MSG_ERROR_CANCEL_SIGN_SUCCESS_BUT_BOOL_FAILED = "cancelSign 返回了成功，但指示结果仍然失败"

        const val CODE_ERROR_PAY_SUCCESS_BUT_BOOL_FAILED = -103
        const val MSG_ERROR_PAY_SUCCESS_BUT_BOOL_FAILED = "payAndSign 返回了成功，但指示结果仍然失败，有可能是用户取消"

        const val CODE_ERROR_PREPAY_ORDER_ERROR = -104
        const val MSG_ERROR_PREPAY_ORDER_ERROR = "获取预支付订单失败"

        /**
         * The message paired with code -105 is MSG_ERROR_PRE_PROCESS_FAILED_FAILED, whose name
         * does not mirror its code constant's.
         */
        const val CODE_ERROR_PRE_PROCESS_FAILED = -105
        const val MSG_ERROR_PRE_PROCESS_FAILED_FAILED = "获取预处理信息失败"
    }
}
