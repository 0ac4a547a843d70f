/*
 * Stand-in for the Meizu SDK's pay controller (the SDK's internals are not served): billing, not
 * rebuilt. It answers unpaid (the user cancels) unless a test's own call to setPaid makes it pay.
 */
package com.meizu.mstore.sdk.pay.a;

import android.app.Activity;

import com.meizu.mstore.sdk.pay.IPayResultListener;
import com.meizu.mstore.sdk.pay.PayInfo;
import com.meizu.mstore.sdk.pay.PayResult;

public class a {
    private static boolean paid;

    public a(String appKey, Activity activity) {
    }

    /** For tests only: whether the next payments succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void a(String token, PayInfo payInfo, IPayResultListener listener) {
        if (token.isEmpty()) {
            listener.onFailed(PayResult.CODE_ERROR_EMPTY_TOKEN, PayResult.MSG_ERROR_EMPTY_TOKEN);
        } else if (paid) {
            listener.onSuccess();
        } else {
            listener.onFailed(PayResult.CODE_ERROR_USER_CANCEL, PayResult.MSG_ERROR_USER_CANCEL);
        }
    }

    /** Releases the controller: it holds nothing. */
    public void a() {
    }
}
