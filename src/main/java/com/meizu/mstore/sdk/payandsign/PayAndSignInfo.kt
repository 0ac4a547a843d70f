/*
 * Bundles the order, product, notify URLs and cycle terms of a pay-and-sign request, and validates
 * them on construction. init runs checkValidation, which tests the cycle period, the execute time,
 * the product name and body, the decimal places of the two prices, and the three required strings,
 * in that order. It throws at the first failure, and copy runs the same checks. attach is never
 * checked.
 */
package com.meizu.mstore.sdk.payandsign

import android.text.TextUtils
import com.meizu.mstore.sdk.b.a.c
import com.meizu.mstore.sdk.b.b
import java.text.DecimalFormat

data class PayAndSignInfo(
    val orderInfo: OrderInfo,
    val productInfo: ProductInfo,
    val notifyUrlInfo: NotifyUrlInfo,
    val cyclePayInfo: CyclePayInfo,
    /**
     * 附加信息
     */
    var attach: String = ""
) {
    init {
        checkValidation()
    }


    private fun checkValidation() {
        if (!cyclePayInfo.isValidPeriod) {
            throw IllegalStateException("pay period must be longer than 7 days")
        }
        if (!cyclePayInfo.isValidExecuteTime()) {
            throw IllegalStateException(
                ("executeTime must be formatted as \"yyyy-MM-dd\", the value must be later than today, and " +
                        "if periodType is MONTH, the day of month value must be no more than 28.")
            )
        }
        val productName: String? = productInfo.productName
        // Null or empty values skip the check; otherwise the request is rejected when c.a returns
        // true.
        if (!TextUtils.isEmpty(productName) && productName != null && c.a(productName)) {
            b.a.c("productName MUST NOT contain white space")
            throw IllegalArgumentException("productName MUST NOT contain white space")
        }
        val productBody: String? = productInfo.productBody
        if (!TextUtils.isEmpty(productBody) && productBody != null && c.a(productBody)) {
            b.a.c("productBody MUST NOT contain white space")
            throw IllegalArgumentException("productBody MUST NOT contain white space")
        }


        // The pattern keeps up to nine fraction digits, drops trailing zeros and has no grouping,
        // and abs removes any sign. For example, 12.50 gives "12.5" and passes, while 12.345 gives
        // "12.345" with three digits and throws.
        var perPrice: String = DecimalFormat("#.#########")
            .format(productInfo.productPerPrice.abs())
        // The decimal separator follows the default locale, so a comma is turned into a dot before
        // the digits are counted.
        perPrice = perPrice.replace(",", ".")
        if (perPrice.contains(".")) {
            val dotIndex = perPrice.indexOf('.')
            if (perPrice.length - dotIndex - 1 > 2) {
                throw IllegalArgumentException("perPrice can only be retained up to 2 decimal places")
            }
        }

        // Same two-decimal rule as perPrice, applied to totalFee.
        var totalFee = DecimalFormat("#.#########")
            .format(productInfo.totalFee.abs())
        totalFee = totalFee.replace(",", ".")
        if (totalFee.contains(".")) {
            val dotIndex = totalFee.indexOf('.')
            if (totalFee.length - dotIndex - 1 > 2) {
                throw IllegalArgumentException("totalFee can only be retained up to 2 decimal places")
            }
        }
        // TextUtils.isEmpty only catches empty strings here, so a blank string such as a single
        // space passes.
        if (TextUtils.isEmpty(orderInfo.tradeNo)) {
            b.a.c("tradeNo can neither be null nor empty String")
            throw IllegalArgumentException("tradeNo can neither be null nor empty String")
        }
        if (TextUtils.isEmpty(notifyUrlInfo.payNotifyUrl)) {
            b.a.c("payNotifyUrl can neither be null nor empty String")
            throw IllegalArgumentException("payNotifyUrl can neither be null nor empty String")
        }
        if (TextUtils.isEmpty(notifyUrlInfo.signNotifyUrl)) {
            b.a.c("signNotifyUrl can neither be null nor empty String")
            throw IllegalArgumentException("signNotifyUrl can neither be null nor empty String")
        }

    }
}
