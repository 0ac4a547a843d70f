/*
 * Holds the optional fields of a pay-and-sign request. Because the constructor is private, values
 * are set on the nested Builder and then build is called. build copies the Builder's current
 * values into a new object that offers getters only. Because the copied values are immutable
 * types, later Builder changes don't reach objects already built. Fields never set stay null.
 */
package com.meizu.cycle_pay.bean;

import android.text.TextUtils;

import java.math.BigDecimal;

public class OptionalParams {

    //周期总金额 非必填
    private BigDecimal mTotalAmount;
    //	分期支付总次数 非必填
    private Integer mTotalPayments;
    //	页面跳转同步通知页面路径
    private String mReturnUrl;
    //	支付结果异步通知地址
    private String mPayNotifyUrl;
    //	签约结果异步通知地址
    private String mSignNotifyUrl;
    //	扩展内容
    private String mExtContent;

    private OptionalParams(BigDecimal totalAmount, Integer totalPayments, String returnUrl, String payNotifyUrl, String signNotifyUrl, String extContent) {
        mTotalAmount = totalAmount;
        mTotalPayments = totalPayments;
        mReturnUrl = returnUrl;
        mPayNotifyUrl = payNotifyUrl;
        mSignNotifyUrl = signNotifyUrl;
        mExtContent = extContent;
    }

    public BigDecimal getTotalAmount() {
        return mTotalAmount;
    }

    public Integer getTotalPayments() {
        return mTotalPayments;
    }

    public String getReturnUrl() {
        return mReturnUrl;
    }

    public String getPayNotifyUrl() {
        return mPayNotifyUrl;
    }

    public String getSignNotifyUrl() {
        return mSignNotifyUrl;
    }

    public String getExtContent() {
        return mExtContent;
    }

    public static class Builder {
        private BigDecimal mTotalAmount;
        private Integer mTotalPayments;
        private String mReturnUrl;
        private String mPayNotifyUrl;
        private String mSignNotifyUrl;
        private String mExtContent;

        public Builder() {

        }

        //设置周期总金额 非必填
        public Builder setTotalAmount(BigDecimal totalAmount) {
            // No check is made here, so null is stored and clears an earlier amount. The same
            // holds for setTotalPayments.
            this.mTotalAmount = totalAmount;
            return this;
        }

        //设置分期支付总次数
        public Builder setTotalPayments(Integer totalPayments) {
            this.mTotalPayments = totalPayments;
            return this;
        }

        //设置页面跳转同步通知页面路径
        public Builder setReturnUrl(String returnUrl) {
            // TextUtils.isEmpty is true for null or a length of zero. So setReturnUrl("") after
            // setReturnUrl(a) keeps a. The three string setters below follow the same rule.
            if (!TextUtils.isEmpty(returnUrl))
                this.mReturnUrl = returnUrl;
            return this;
        }

        //设置支付结果异步通知地址
        public Builder setPayNotifyUrl(String payNotifyUrl) {
            if (!TextUtils.isEmpty(payNotifyUrl))
                this.mPayNotifyUrl = payNotifyUrl;
            return this;
        }

        //设置签约结果异步通知地址
        public Builder setSignNotifyUrl(String signNotifyUrl) {
            if (!TextUtils.isEmpty(signNotifyUrl))
                this.mSignNotifyUrl = signNotifyUrl;
            return this;
        }

        //设置扩展内容
        public Builder setExtContent(String extContent) {
            if (!TextUtils.isEmpty(extContent))
                this.mExtContent = extContent;
            return this;
        }

        /**
         * The Builder stays usable after this call. Calling build again yields a separate object
         * with whatever values the Builder then holds.
         */
        public OptionalParams build(){
            return new OptionalParams(mTotalAmount,mTotalPayments,mReturnUrl,mPayNotifyUrl,mSignNotifyUrl,mExtContent);
        }
    }
}
