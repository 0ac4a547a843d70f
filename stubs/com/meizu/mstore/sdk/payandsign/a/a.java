/*
 * Stand-in for the Meizu SDK's pay-and-sign controller (the SDK's internals are not served):
 * billing, not rebuilt. It answers failure unless a test's own call to setPaid makes it succeed.
 */
package com.meizu.mstore.sdk.payandsign.a;

import android.app.Activity;

import com.meizu.mstore.sdk.payandsign.ICancelSignResultListener;
import com.meizu.mstore.sdk.payandsign.IPayAndSignResultListener;
import com.meizu.mstore.sdk.payandsign.PayAndSignInfo;
import com.meizu.mstore.sdk.payandsign.PayAndSignResult;

public class a {
    private static boolean paid;
    private String token;

    public a(String token, String appKey, Activity activity) {
        this.token = token;
    }

    /** For tests only: whether the next pay-and-sign and unsign calls succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Refreshes the token. */
    public void a(String token) {
        this.token = token;
    }

    public void a(PayAndSignInfo info, IPayAndSignResultListener listener) {
        if (token.isEmpty()) {
            listener.onFailed(PayAndSignResult.CODE_ERROR_EMPTY_TOKEN, PayAndSignResult.MSG_ERROR_EMPTY_TOKEN);
        } else if (paid) {
            listener.onPaySuccess();
        } else {
            listener.onFailed(PayAndSignResult.CODE_ERROR_PAY_SUCCESS_BUT_BOOL_FAILED, PayAndSignResult.MSG_ERROR_PAY_SUCCESS_BUT_BOOL_FAILED);
        }
    }

    public void a(String cpSignNo, ICancelSignResultListener listener) {
        if (token.isEmpty()) {
            listener.onFailed(PayAndSignResult.CODE_ERROR_EMPTY_TOKEN, PayAndSignResult.MSG_ERROR_EMPTY_TOKEN);
        } else if (paid) {
            listener.onCancelSignSuccess();
        } else {
            listener.onFailed(PayAndSignResult.CODE_ERROR_CANCEL_SIGN_SUCCESS_BUT_BOOL_FAILED, PayAndSignResult.MSG_ERROR_CANCEL_SIGN_SUCCESS_BUT_BOOL_FAILED);
        }
    }

    /** Releases the controller: it holds nothing. */
    public void a() {
    }
}
