/*
 * Handles WeChat SDK responses sent to this activity, both at first launch and on later intents.
 * For a pay response it broadcasts, inside this app's package, the code, a text message and the
 * whole response as JSON. It also brings MainActivity forward with the payment method, a success
 * flag and the order id taken from extData. Every response, pay or not, ends with the activity
 * finishing itself through a posted task.
 */
package com.belrimex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belrimex.app.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Handler used to post the finishing task. It stores the activity only as a weak reference.
	 */
	private static class MyHandler extends Handler {
		//弱引用，在垃圾回收时及时回收
		private final WeakReference<WXPayEntryActivity> wxEntryActivityWeakReference;

		public MyHandler(WXPayEntryActivity activity) {
			wxEntryActivityWeakReference = new WeakReference<WXPayEntryActivity>(activity);
		}

	}
	
    private IWXAPI iwxapi;
	private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		handler = new MyHandler(this);

        //创建 IWXAPI 对象
        iwxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the latest callback intent.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	/**
     * 微信发送的请求将回调到onReq方法
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 关闭本页面的Activity，并且广播支付结果
     */
    @Override
    public void onResp(BaseResp baseResp) {
		// Example: ERR_USER_CANCEL with a null errStr becomes the cancel text with its English
		// note, and any code other than OK or cancel gets "支付失败:" followed by the number.
		int errCode = baseResp.errCode;
		String errMsg = baseResp.errStr;
		// A text sent by the SDK is kept; a fallback is built only when errStr is null.
		if(errMsg == null) {
			if(errCode == BaseResp.ErrCode.ERR_OK) {
				errMsg = "支付成功";
			} else if(errCode == BaseResp.ErrCode.ERR_COMM) {
				errMsg = "支付失败:" + errCode;
			} else if(errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				errMsg = "用户取消支付" + "(User canceled)";
			} else {
				errMsg = "支付失败:" + errCode;
			}
		}

		// Only pay responses are forwarded, so the PayResp cast below is reached only for this
		// type.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("com.belrimex.payment.weixin.resp");
			intent.setPackage(getPackageName());
			intent.putExtra("errCode",errCode);
			intent.putExtra("errStr",errMsg);
			intent.putExtra("rawdata", JSON.toJSONString(baseResp));
			sendBroadcast(intent);
			// MainActivity is single-top, so the result reaches its onNewIntent.
			Intent payResult = new Intent(this, MainActivity.class);
			payResult.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			payResult.putExtra("paymethod", "wechatpay");
			payResult.putExtra("success", errCode == BaseResp.ErrCode.ERR_OK);
			payResult.putExtra("orderid", ((PayResp) baseResp).extData);
			startActivity(payResult);
		}
		// The handler was created on the main thread, so a zero delay lets onResp return before
		// finish runs on a later pass of the main looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WXPayEntryActivity.this.finish();
			}
		}, 0);

    }

	@Override
	protected void onResume() {
		super.onResume();
		// These lifecycle hooks only log under the MLOG tag.
		Log.e("MLOG", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("MLOG", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("MLOG", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MLOG", "onDestroy1>>>");
	}

}
