/*
 * Holds the recurring-charge terms of a pay-and-sign request and checks two of them. Builder
 * creates the instance up front with a zero total amount and a zero payment count. Its setters
 * overwrite those two fields on that same object, and build hands the object back. isValidPeriod
 * and isValidExecuteTime only read the stored fields, and PayAndSignInfo calls both when it is
 * constructed, throwing if either is false.
 */
package com.meizu.mstore.sdk.payandsign

import com.meizu.mstore.sdk.b.b
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The constructor is private, so instances come only from Builder; totalAmount and totalPayments
 * are plain parameters copied into the mutable properties below.
 */
class CyclePayInfo private constructor(
    /**
     * 商户(接入方)公司名称
     */
    val merchantName: String,
    /**
     * 商户的产品或服务的名称
     */
    val merchantServiceName: String,
    /**
     * 商户名称
     */
    val body: String,
    /**
     * 签约产品类型
     */
    val signScene: SignScene,
    /**
     * 业务系统签约号
     */
    val cpSignNo: String,
    /**
     * 周期单位 {@link PeriodType}
     */
    val periodType: PeriodType,
    /**
     * 周期数 (整数) 1 等同于 一自然月 或者 一自然天 2 等同于两自然月（两个月之后同一日） 或者两自然天 （两天之后）
     */
    val period: Int,
    /**
     * 每月/每天 周期扣款的产品金额
     */
    val singleAmount: BigDecimal,
    /**
     * 格式为： yyyy-MM-dd 首期执行时间，即第一次发起扣款的时间
     */
    val executeTime: String,
    totalAmount: BigDecimal,
    totalPayments: Int
) {
    /**
     * 周期扣款的到期总金额
     */
    var totalAmount: BigDecimal = totalAmount
    /**
     * 周期扣款的到日次数
     */
    var totalPayments = totalPayments

    /**
     * Takes every required term up front; the two totals are optional and stay at zero unless
     * their setters are called.
     */
    class Builder(
        merchantName: String,
        merchantServiceName: String,
        body: String,
        signScene: SignScene,
        cpSignNo: String,
        periodType: PeriodType,
        period: Int,
        singleAmount: BigDecimal,
        executeTime: String
    ) {
        /**
         * Created once per Builder, so build returns this same object every time, and a setter
         * called after build changes an object already handed out.
         */
        private val cyclePayInfo: CyclePayInfo = CyclePayInfo(
            merchantName,
            merchantServiceName,
            body,
            signScene,
            cpSignNo,
            periodType,
            period,
            singleAmount,
            executeTime,
            BigDecimal.ZERO,
            0
        )

        fun setTotalAmount(totalAmount: BigDecimal) {
            cyclePayInfo.totalAmount = totalAmount
        }

        fun setTotalPayments(totalPayments: Int) {
            cyclePayInfo.totalPayments = totalPayments
        }

        fun build(): CyclePayInfo {
            return cyclePayInfo
        }
    }

    /**
     * Each constant carries a pipe-joined string that toString returns, so APPSTORE prints as
     * INDUSTRY|APPSTORE.
     */
    enum class SignScene(val scene: String) {
        LOTTERY("INDUSTRY|LOTTERY"),
        SOCIALIZATION("INDUSTRY|SOCIALIZATION"),
        MEDICAL("INDUSTRY|MEDICAL"),
        APPSTORE("INDUSTRY|APPSTORE"),
        APP_STORE("INDUSTRY|APP_STORE"),
        SUPERMARKET("INDUSTRY|SUPERMARKET"),
        B2B_TICKET_AGENT("INDUSTRY|B2B_TICKET_AGENT"),
        CARRENTAL("INDUSTRY|CARRENTAL"),
        GENERAL_TRAVEL("INDUSTRY|GENERAL_TRAVEL"),
        CATERING("INDUSTRY|CATERING"),
        PURCHASE("INDUSTRY|PURCHASE"),
        REPAYMENT("INDUSTRY|REPAYMENT"),
        DIGITAL_MEDIA("INDUSTRY|DIGITAL_MEDIA"),
        GAME_CHARGE("INDUSTRY|GAME_CHARGE"),
        BADGE_CONSUMPTION("INDUSTRY|BADGE_CONSUMPTION"),
        PARKING("INDUSTRY|PARKING"),
        MOBILE("INDUSTRY|MOBILE"),
        TV("INDUSTRY|TV"),
        LEASE("INDUSTRY|LEASE"),
        EDU("INDUSTRY|EDU"),
        VOICEPAY("INDUSTRY|VOICEPAY"),
        FOREX_PLAT_PURCHASE("INDUSTRY|FOREX_PLAT_PURCHASE"),//境外购物平台
        ALIPAYGO("INDUSTRY|ALIPAYGO"),//账户加扣款
        TICKET("INDUSTRY|TICKET"),//出行购票，交通出票
        METRO("INDUSTRY|METRO"),//地铁出闸
        VRPAY("INDUSTRY|VRPAY");//VRPAY电费

        override fun toString(): String {
            return scene
        }


    }


    /**
     * 周期单位
     */
    enum class PeriodType(val type: String) {
        /**
         * toString returns the stored string, which here equals the constant name.
         */
        MONTH("MONTH"), DAY("DAY");

        override fun toString(): String {
            return type
        }
    }

    /**
     * 检查周期扣款周期是否合理，如果是月的话，不作要求；如果是日的话，要求不小于七天，否则isValidPeriod方法
     * 返回false;
     *
     * @return boolean
     */
    val isValidPeriod: Boolean
        get() = periodType == PeriodType.MONTH ||
                periodType == PeriodType.DAY && period >= 7

    /**
     * 检查执行时间是否有效，如果periodType是MONTH时，扣款日期必须不超过28号，否则返回false；
     * 如果扣款时间不晚于当前时间或格式无法解析，视为无效值，同样返回false
     *
     * @return boolean
     */

    fun isValidExecuteTime(): Boolean {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; strict parsing
        // fails on a day that the calendar doesn't have instead of rolling it forward.
        val sdf = SimpleDateFormat(EXECUTE_TIME_FORMAT, Locale.CHINA)
        sdf.isLenient = false
        // Stays false unless the try block completes, so a ParseException ends in false.
        var valid = false
        try {
            // Parsing gives midnight of that day in the default time zone.
            val date = sdf.parse(executeTime)
            val cal = Calendar.getInstance()
            val exe = Calendar.getInstance()
            exe.timeInMillis = date.time
            // A date-only parse already gives midnight, so these assignments leave the time
            // unchanged.
            exe[Calendar.MINUTE] = 0
            exe[Calendar.SECOND] = 0
            var anDay = true
            // Only monthly plans limit the day of month: day 28 passes and day 29 fails, in any
            // month.
            if (periodType == PeriodType.MONTH) {
                val day = exe[Calendar.DATE]
                b.a.c("periodType is MONTH, dayOfMonth = [$day]")
                anDay = day <= 28
            }
            // Midnight of the execute day must be after the current moment, so today fails and
            // tomorrow passes.
            valid = exe.after(cal) && anDay
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return valid

    }

    companion object {
        private const val EXECUTE_TIME_FORMAT = "yyyy-MM-dd"
    }
}
