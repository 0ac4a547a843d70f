/*
 * Declares the Retrofit call that posts a form-encoded cancel request to the unsign path and emits
 * the server reply as an Observable.
 */
package com.meizu.cycle_pay.api;

import com.meizu.cycle_pay.constant.Params;
import com.meizu.cycle_pay.constant.UrlConstants;
import com.meizu.cycle_pay.model.StrResponce;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UnSignApi {
    /**
     * The agreement is named by partner plus partnerSignNo, the same pair the query call sends.
     * Here the access token is sent alongside the timestamp and signature.
     */
    @FormUrlEncoded
    @POST(UrlConstants.CYCLE_UNSIGN_URL)
    Observable<StrResponce> unsign(
            @Field(Params.PARTNER) String partner,
            @Field(Params.PARTNER_SIGN_NO) String partnerSignNo,
            @Field(Params.ACCESS_TOKEN) String access_token,
            @Field(Params.TIMESTAMP) String timestamp,
            @Field(Params.SIGN) String sign,
            @Field(Params.SIGN_TYPE) String signType);
}
