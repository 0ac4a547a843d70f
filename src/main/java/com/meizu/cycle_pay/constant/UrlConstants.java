/*
 * Holds the host and the endpoint paths that the request interfaces put in their @POST
 * annotations.
 */
package com.meizu.cycle_pay.constant;

public interface UrlConstants {
    /**
     * Retrofit requires a base URL to end in a slash. The paths start with one, so Retrofit
     * resolves them against the host root.
     */
    String PAY_HOST = "https://pay.vendor.example/";

    /**
     * 周期支付并签约
     */
    String CYCLE_PAY_AND_SIGN_URL = "/pay/cyclepay/payAndSign";

    /**
     * 解约
     */
    String CYCLE_UNSIGN_URL = "/pay/cyclepay/unsign";

    /**
     * 查询签约状态
     */
    String CYCLE_QUERY_URL = "/pay/cyclepay/query";
}
