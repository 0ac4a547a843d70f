/*
 * Receives the payment result that comes back to the app as a URI and turns its errCode into a
 * readable status. It logs the result and rebroadcasts errCode and errStr to receivers in this
 * app's own package, then closes. onCreate fills the code table first because showMsg looks codes
 * up in it. The activity finishes whether or not reading the result succeeded.
 */
package com.belrimex.app.unify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

/**
 * 支付信息回调
 */
public class AlipayMiniProgramCallbackActivity extends AppCompatActivity {
    /**
     * Maps four-digit result codes to Chinese status texts and is filled once in each onCreate.
     */
    HashMap<String,String> payResultCode = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayResultCode();
        showMsg();
    }

    private void initPayResultCode() {
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    /**
     * A null key skips trimming and finds no entry, and an empty or unknown key also falls back to
     * the not-found text. Example: " 1000 " trims to "1000" and yields the user-cancel text.
     */
    private String getResultMsg(String sKey) {
        String sValue = "";
        if (!TextUtils.isEmpty(sKey)) {
            sKey = sKey.trim();
        }
        sValue = payResultCode.get(sKey);
        if (TextUtils.isEmpty(sValue)) {
            sValue = "状态不存在";
        }
        return sValue;
    }

    private void showMsg() {
        try {
            Intent intent = getIntent();
            // If the intent carries no data URI, the exception is caught below and the activity
            // still finishes.
            Uri uri = intent.getData();
            String url = uri.toString();
            String errCode = uri.getQueryParameter("errCode"); //获取 errCode 回调信息
            String errStr = uri.getQueryParameter("errStr");  //获取回调信息 errStr
            String message = "支付结果 ===》 errCode = " + errCode + " ------ errStr = " + errStr
                    + "\n 支付状态 ---> " + getResultMsg(errCode);
            Log.e("MLOG","Scheme url="+url+"\n ------------ \n"+message);


            Intent respIntent = new Intent("com.belrimex.payment.unify.resp");
            // Limits delivery to receivers in this app's package.
            respIntent.setPackage(getPackageName());
            respIntent.putExtra("errCode",errCode);
            respIntent.putExtra("errStr",errStr);
            sendBroadcast(respIntent);

        } catch (Exception e) {
            e.getStackTrace();
        }
        finish();
    }
}
