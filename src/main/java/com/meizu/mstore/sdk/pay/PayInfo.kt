/*
 * Holds one payment order and passes it between Android components as a Parcelable, writing its
 * eleven fields in a fixed order that the Parcel constructor reads back. Builder wraps a PayInfo
 * made from ten values, lets attach be set, and runs checkValidation in build before handing the
 * object out. buildUpon copies every field except attach into a new Builder, so an edited copy is
 * checked again.
 */
package com.meizu.mstore.sdk.pay

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.meizu.mstore.sdk.b.a.c
import com.meizu.mstore.sdk.b.b
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * 实际使用请使用 [PayInfo.Builder] 构建 [PayInfo] 实例。
 *
 *
 *  @param createTime 创建时间
 *  @param tradeNo 商户订单号
 *  @param productId 商品 ID
 *  @param productName 商品名称
 *  @param productBody 商品描述
 *  @param productUnit 商品单位（如 20钻、万金币等）
 *  @param buyAmount 商品数量
 *  @param perPrice 商品实际单价
 *  @param totalFee 总的商品价格
 *  @param notifyUrl 服务器异步通知地址
 *  @param attach 附加参数
 */
class PayInfo @Deprecated("Use PayInfo.Builder() instead") constructor(
    val createTime: Long,
    val tradeNo: String,            // 商户订单号
    val productId: String,          // 商品ID
    val productName: String,        // 商品名称
    val productBody: String,        // 商品描述
    val productUnit: String,        // 商品单位(万金币，20钻等)
    val buyAmount: Int,             // 商品数量
    val perPrice: Double,           // 商品实际单价
    val totalFee: Double,           // 总的商品价格
    val notifyUrl: String,
    var attach: String = ""         // 附加参数
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing one side alone
     * shifts every later value; a null string read back becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(createTime)
            writeString(tradeNo)
            writeString(productId)
            writeString(productName)
            writeString(productBody)
            writeString(productUnit)
            writeInt(buyAmount)
            writeDouble(perPrice)
            writeDouble(totalFee)
            writeString(notifyUrl)
            writeString(attach)
        }
    }

    override fun toString(): String {
        return "PayInfo(createTime=$createTime, tradeNo='$tradeNo', productId='$productId', " +
                "productName='$productName', productBody='$productBody', productUnit='$productUnit', " +
                "buyAmount=$buyAmount, perPrice=$perPrice, totalFee=$totalFee, notifyUrl='$notifyUrl', " +
                "attach='$attach')"
    }

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field that Android looks up to
     * rebuild a PayInfo from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PayInfo> {
        override fun createFromParcel(parcel: Parcel): PayInfo = PayInfo(parcel)
        override fun newArray(size: Int): Array<PayInfo?> = arrayOfNulls(size)
    }

    /**
     * 构建包含当前属性值（attach 除外）的构造器
     */
    fun buildUpon(): Builder {
        // attach is left out, so the returned Builder starts with an empty attach unless setAttach
        // is called again.
        return Builder(createTime, tradeNo, productId, productName, productBody, productUnit, buyAmount, perPrice, totalFee, notifyUrl)
    }

    /**
     * 参数合格性校验
     */
    private fun checkValidation() {
        // An empty productName skips this check; otherwise, when c.a returns true, the message
        // goes to b.a.c and then the exception is thrown.
        if (!TextUtils.isEmpty(productName) && productName != null) {
            if (c.a(productName)) {
                b.a.c("productName MUST NOT contain white space")
                throw IllegalArgumentException("productName MUST NOT contain white space")
            }
        }

        if (!TextUtils.isEmpty(productBody) && productBody != null) {
            if (c.a(productBody)) {
                b.a.c("productBody MUST NOT contain white space")
                throw IllegalArgumentException("productBody MUST NOT contain white space")
            }
        }

        // Unlike the name fields, tradeNo and notifyUrl must be non-empty; the first failing check
        // throws, so one build reports only one problem.
        if (TextUtils.isEmpty(tradeNo)) {
            b.a.c("tradeNo can neither be null nor empty String")
            throw IllegalArgumentException("tradeNo can neither be null nor empty String")
        }

        if (TextUtils.isEmpty(notifyUrl)) {
            b.a.c("notifyUrl can neither be null nor empty String")
            throw IllegalArgumentException("notifyUrl can neither be null nor empty String")
        }

        // 小数分隔符可能因地区为逗号，统一替换为点号
        val sPerPrice = DecimalFormat("#.#########").format(abs(perPrice)).replace(",", ".")
        // Counts the digits after the point: 12.345 formats as "12.345", and 6 - 2 - 1 = 3 is over
        // the limit, so it throws, while 12.5 leaves one digit and passes. The pattern keeps at
        // most nine fraction digits, so 0.1 + 0.2 formats as "0.3" and passes.
        if (sPerPrice.contains(".")) {
            if (sPerPrice.length - sPerPrice.indexOf('.') - 1 > 2) {
                throw IllegalArgumentException("perPrice can only be retained up to 2 decimal places")
            }
        }

        // Same two-decimal rule as perPrice, checked separately: 9.999 leaves three digits and
        // throws.
        val sTotalFee = DecimalFormat("#.#########").format(abs(totalFee)).replace(",", ".")
        if (sTotalFee.contains(".")) {
            if (sTotalFee.length - sTotalFee.indexOf('.') - 1 > 2) {
                throw IllegalArgumentException("totalFee can only be retained up to 2 decimal places")
            }
        }
    }

    /**
     * 构造器类。
     *
     * 自行构造一个全新的实例，或者，调用 [PayInfo.buildUpon] 获取一个包含属性值的构造器。
     *
     * @see PayInfo.buildUpon 获取包含属性值的构造器
     *
     */
    class Builder(createTime: Long, tradeNo: String, productId: String, productName: String, productBody: String,
        productUnit: String, buyAmount: Int, perPrice: Double, totalFee: Double, notifyUrl: String) {

        /**
         * 内部中转对象。
         */
        private val payInfo = PayInfo(
            createTime,
            tradeNo,
            productId,
            productName,
            productBody,
            productUnit,
            buyAmount,
            perPrice,
            totalFee,
            notifyUrl
        )

        /**
         * 设置附加指定参数
         *
         * 不需要则无需设置。
         *
         * @param attach String
         */
        fun setAttach(attach: String) {
            // Writes straight into the wrapped instance, and build returns that same object, so
            // calling setAttach after build also changes the PayInfo already returned.
            payInfo.attach = attach
        }

        /**
         * 构建 [PayInfo] 实例。
         *
         * 注意：该方法会对参数进行合法性校验，并抛出校验失败错误。
         *
         * @return PayInfo
         */
        fun build(): PayInfo {
            // Every call validates and returns the same instance, not a copy; a failed check
            // throws IllegalArgumentException, and because only attach can change afterwards,
            // repeating build on this Builder throws again.
            payInfo.checkValidation()
            return payInfo
        }

    }
}
