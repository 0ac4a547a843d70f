/*
 * Stand-in for the Alipay SDK's PayTask: billing, not rebuilt. The served SDK
 * (com.alipay.sdk:alipaysdk-android) answers 5000 "重复请求" at once under Robolectric without
 * opening its pay page, so this one answers unpaid (6001, the user leaves) unless a test's own call
 * to setPaid makes it answer 9000 with the order's out_trade_no.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: whether the next payments succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Returns at once and ignores showPayLoading; Alipay's payV2 blocks until its pay page closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "操作已经取消。");
            return result;
        }
        String tradeNo = Uri.parse("?" + orderInfo).getQueryParameter("out_trade_no");
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                + tradeNo + "\"}}");
        result.put("memo", "");
        return result;
    }
}
