/*
 * Client-side order identity; PayAndSignInfo rejects an empty tradeNo.
 */
package com.meizu.mstore.sdk.payandsign

data class OrderInfo(
    /**
     * 客户端生成的订单号（必传）
     */
    val tradeNo: String,
    /**
     * 订单创建时间戳（必传）
     */
    val createTime: Long
)
