/*
 * Declares the Retrofit call that posts one form-encoded request to the pay-and-sign path and
 * returns the server reply as an RxJava Observable. Each argument becomes one form field. Its key
 * comes from Params and the path comes from UrlConstants. The caller supplies the timestamp,
 * signature and sign type with the business fields.
 */
package com.meizu.cycle_pay.api;

import com.meizu.cycle_pay.constant.Params;
import com.meizu.cycle_pay.constant.UrlConstants;
import com.meizu.cycle_pay.model.StrResponce;

import io.reactivex.Observable;

import java.math.BigDecimal;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayAndSignApi {
    @FormUrlEncoded
    @POST(UrlConstants.CYCLE_PAY_AND_SIGN_URL)
    Observable<StrResponce> payAndSign(
            @Field(Params.PARTNER) String partner,
            @Field(Params.OUT_TRADE_NO) String outTradeNo,
            @Field(Params.PAY_AMOUNT) BigDecimal payAmount,
            @Field(Params.SIGN_SCENE) String signScene,
            @Field(Params.PARTNER_SIGN_NO) String partnerSignNo,
            @Field(Params.SUBJECT) String subject,
            @Field(Params.PERIOD_TYPE) String periodType,
            @Field(Params.PERIOD) int period,
            @Field(Params.EXECUTE_TIME) String executeTime,
            @Field(Params.SINGLE_AMOUNT) BigDecimal singleAmount,
            @Field(Params.MERCHANT_NAME) String merchantName,
            @Field(Params.MERCHANT_SERVICE_NAME) String merchantServiceName,
            @Field(Params.BODY) String body,
            @Field(Params.TOTAL_AMOUNT) BigDecimal totalAmount,
            @Field(Params.TOTAL_PAYMENTS) Integer totalPayments,
            @Field(Params.RETURN_URL) String returnUrl,
            @Field(Params.PAY_NOTIFY_URL) String payNotifyUrl,
            @Field(Params.SIGN_NOTIFY_URL) String signNotifyUrl,
            @Field(Params.EXT_CONTENT) String extContent,
            @Field(Params.ACCESS_TOKEN) String access_token,
            @Field(Params.TIMESTAMP) String timestamp,
            @Field(Params.SIGN) String sign,
            @Field(Params.SIGN_TYPE) String signType);
}
