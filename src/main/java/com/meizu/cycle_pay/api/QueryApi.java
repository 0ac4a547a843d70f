/*
 * Declares the Retrofit call that posts a form to the query path and emits the reply as an
 * Observable. Unlike the other two calls it sends no access token, only partner, partnerSignNo,
 * timestamp and the signature fields.
 */
package com.meizu.cycle_pay.api;

import com.meizu.cycle_pay.constant.Params;
import com.meizu.cycle_pay.constant.UrlConstants;
import com.meizu.cycle_pay.model.StrResponce;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface QueryApi {
    @FormUrlEncoded
    @POST(UrlConstants.CYCLE_QUERY_URL)
    Observable<StrResponce> query(
            @Field(Params.PARTNER) String partner,
            @Field(Params.PARTNER_SIGN_NO) String partnerSignNo,
            @Field(Params.TIMESTAMP) String timestamp,
            @Field(Params.SIGN) String sign,
            @Field(Params.SIGN_TYPE) String signType);
}
