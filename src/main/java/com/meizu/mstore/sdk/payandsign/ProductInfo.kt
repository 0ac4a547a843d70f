package com.meizu.mstore.sdk.payandsign

import java.math.BigDecimal

/**
 * Equality covers all fields; BigDecimal equals is scale-sensitive, so 1.0 and 1.00 differ.
 */
data class ProductInfo(val productId: String, //商品 id
                       val productName: String, //商品名称
                       val productBody: String, //商品描述
                       val productUnit: String, //商品单位,如 个，或瓶
                       val productPerPrice: BigDecimal, //商品单价
                       val buyAmount: Int, //购买数量
                       val totalFee: BigDecimal  //支付的总额
)
