package com.meizu.mstore.sdk.payandsign

/**
 * 支付通知{@link NotifyUrlInfo#payNotifyUrl} 以及签约通知{@link NotifyUrlInfo#signNotifyUrl}
 */
data class NotifyUrlInfo(
    /**
     * 支付通知回调地址
     */
    val payNotifyUrl: String,
    /**
     * 签约通知回调地址
     */
    val signNotifyUrl: String
)
