/*
 * Receives callbacks from the Douyin open SDK. On creation it builds a DouYinOpenApi client and
 * hands it the intent that started the activity, with the activity itself as the IApiEventHandler.
 * A share response is re-sent as a broadcast on DOUYIN_SHARE_RESP with errorCode, subErrorCode and
 * errorMsg extras, so a receiver registered with INTENT_FILTER can read the outcome. Other
 * response types are only logged or ignored. The activity finishes after every response or error
 * intent.
 */
package com.belrimex.app.plugin.douyin.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.commonability.CommonAbility;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {


    /**
     * INTENT_FILTER matches only this action, which is the action onResp puts on its share-result
     * broadcast.
     */
    public static final String DOUYIN_SHARE_RESP = "com.belrimex.payment.douyin.resp";
    public static final IntentFilter INTENT_FILTER =
            new IntentFilter(DOUYIN_SHARE_RESP);

    private static String TAG = "DouyinModule: DouYinEntryActivity";

    //抖音开放平台能力接口
    private DouYinOpenApi douYinOpenApi = null;

    private void initOpenApi() {
        Log.d(TAG, "DouYinEntryActivity initOpenApi");
        // The client must exist before handleIntent runs. handleIntent reads the launch intent
        // from getIntent() and reports back through this activity's onReq, onResp or
        // onErrorIntent.
        douYinOpenApi = DouYinOpenApiFactory.create(this);//初始化抖音开放平台能力接口
        douYinOpenApi.handleIntent(getIntent(), this);//处理回调
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        Log.d(TAG, "DouYinEntryActivity onCreate1");
        initOpenApi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "DouYinEntryActivity onCreate2");
        initOpenApi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "DouYinEntryActivity onResume");
    }



    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq====");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp==== ");
        // Only Share.Response leads to a broadcast. An authorization, contact-share or
        // common-ability response, or any other type, falls through to finish with nothing sent.
        if (resp instanceof Authorization.Response) {
            // 处理授权回调
        } else if (resp instanceof Share.Response) {
            // 处理分享回调
            Log.d(TAG, "Share.Response resp "+resp.toString());
            Share.Response shareResp = (Share.Response) resp;
            String res = "分享结果,errorCode: " + shareResp.errorCode + "subcode" + shareResp.subErrorCode + " Error Msg : " + shareResp.errorMsg;
            Log.d(TAG, "Share.Response resp res： "+res);
            // The extras use the keys errorCode, subErrorCode and errorMsg, copied straight from
            // the response; the string built above goes only to the log.
            Intent intent =
                    new Intent(DOUYIN_SHARE_RESP);
            intent.putExtra("errorCode", shareResp.errorCode);
            intent.putExtra("subErrorCode", shareResp.subErrorCode);
            intent.putExtra("errorMsg", shareResp.errorMsg);
            sendBroadcast(intent);
        } else if (resp instanceof ShareToContact.Response) {
            // 处理分享到联系人回调

        } else if (resp instanceof CommonAbility.Response) {
            // 处理通用分享回调
            Log.d(TAG, "CommonAbility.Response resp "+resp.toString());
        }
        // Runs for every response, matched or not, so the activity closes once the SDK callback
        // has been delivered.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // 错误的Intent: nothing here can be handled, so the activity closes as after a response.
        Log.d(TAG, "onErrorIntent 错误 ");
        finish();
    }

}
