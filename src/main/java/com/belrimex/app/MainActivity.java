/*
 * Hosts a full-screen web view that loads the app's H5 pages and answers their bridge calls with
 * native features: the video and PDF screens, QQ and WeChat login, sharing, app-market jumps and
 * WeChat, Alipay and Meizu payments. Page messages arrive as JSON with a "url" naming the function
 * and a "params" string that is parsed a second time, and replies go back through the callback
 * passed to each handler. Native events such as login results, payment results, video-screen
 * results and the back key go the other way, through callHandler on NativeMsg2Js with a {"url",
 * "params"} map. A successful payment ends by fetching the current user from the server and
 * pushing it to the page as vipGoodPayDone. The link to load comes from the "link_url" extra, and
 * onResume compares it with lastUrl so a changed link is loaded once.
 */
package com.belrimex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meizu.mstore.sdk.MzAppCenterPlatform;
import com.meizu.mstore.sdk.account.ILoginResultListener;
import com.meizu.mstore.sdk.pay.IPayResultListener;
import com.meizu.mstore.sdk.pay.PayInfo;
import com.belrimex.app.module.alipay.AlipayUtil;
import com.belrimex.app.module.alipay.PayResult;
import com.belrimex.app.module.bridge.constant.BridgeMsg;
import com.belrimex.app.module.bridge.constant.H5Function;
import com.belrimex.app.module.bridge.constant.NativeFunction;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.cache.CacheUtil;
import com.belrimex.app.module.device.AndroidBug5497Workaround;
import com.belrimex.app.module.device.AppMarketUtil;
import com.belrimex.app.module.device.DeviceInfo;
import com.belrimex.app.module.device.DeviceUtil;
import com.belrimex.app.module.jgverification.JiguangLogin;
import com.belrimex.app.module.jgverification.LoginRsp;
import com.belrimex.app.module.meizhu.MeizhuStatusUtil;
import com.belrimex.app.module.meizhu.bean.MeiZhuBean;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.pdf.PdfPreviewActivity;
import com.belrimex.app.module.util.JsonUtil;
import com.belrimex.app.module.util.NavConstant;
import com.belrimex.app.module.util.StringUtil;
import com.belrimex.app.module.util.ToastUtil;
import com.belrimex.app.module.video.ShareUtil;
import com.belrimex.app.module.video.VideoUtils;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.app.module.webview.X5JsBridgeWebview;
import com.belrimex.app.module.wechatpay.WechatPayUtil;
import com.belrimex.app.tools.Utils;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Setup runs in onCreate in a fixed order: window flags, layout, web view and bridge, then the
 * verification SDK. onResume and onNewIntent keep the loaded page in step with the intent's link,
 * and the result callbacks feed payment and video outcomes back to the page.
 */
public class MainActivity extends AppCompatActivity {
    private Context mContext;
    private X5JsBridgeWebview webView;
    /**
     * Created in initWebView before initJsBridge, so the bridge handlers and the order queries can
     * post through it. Every server call made in this activity goes through this one instance.
     */
    private RxHttp mRxHttp;
    /**
     * Link most recently passed to loadUrl. It starts empty and is set in initWebView, so the
     * first onResume finds the same link and does not load it a second time.
     */
    private String lastUrl = "";
    public static final int SDK_AUTH_FLAG = 2;

    /**
     * Holds the parsed params of the latest JsMsgCallNativeFunction message, and each such message
     * overwrites it. The Meizu pay success callback reads tradeNo from it later, so it must still
     * hold that payment's params at that point.
     */
    JsonElement paramsObj;
    /**
     * Filled by invokeSdkToMeiZhuPay from the params JSON. payInfoBuilder keeps the builder used
     * for the latest payV2 call.
     */
    private MeiZhuBean bean;
    public PayInfo.Builder payInfoBuilder;
    /**
     * Spinner that the web view client shows from page start until page finish.
     */
    private LoadingDots loadingView;
    public static String TAG = "MainActivity";
    public static AtomicBoolean hasX5CoreLoaded = new AtomicBoolean(false);    // X5内核是否已经引入成功

    /**
     * Registers three handlers that the page calls by name, then sends one empty message to the
     * page. Each handler gets data whose toString is JSON with a "url" string and a "params"
     * string that holds more JSON, for example {"url":"u","params":"{\"goods_id\":\"7\"}"}. That
     * is why params is parsed a second time. initWebView calls this before its first loadUrl, so
     * the handlers exist before the page runs.
     */
    void initJsBridge() {
        Logger.d("initJsBridge");
        //
        webView.registerHandler(BridgeMsg.JsMsgOpenNativePage, new X5JsBridgeWebview.WVJBHandler<Object, Object>() {
            @Override
            public void handler(Object data, X5JsBridgeWebview.WVJBResponseCallback<Object> function) {
                //view 发出  js消息，处理请求 基本信息
                Logger.d("JsMsgOpenNativePage" + data);
                JsonElement jsonElement = JsonUtil.parse(data.toString());
                // The message must carry "params" as a JSON string; it is parsed again into the
                // play data for VideoUtils.
                JsonElement params = JsonUtil.parse(jsonElement.getAsJsonObject().get("params").getAsString());
                Video video = null;
                try {
                    video = VideoUtils.fromJson(params);
                } catch (RuntimeException e) {
                    // Play data the parser can't read leaves video null.
                }

                if (null == video) {
                    ToastUtil.toast(MainActivity.this, "缺少播放数据！");
                    return;
                }
                // Started for result with REQ_VIDEOPLAYER. The player's result comes back in
                // onActivityResult, which relays practice, buy-VIP and video-data changes to the
                // page.
                Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
                intent.putExtra("videoObject", video);
                startActivityForResult(intent, NavConstant.REQ_VIDEOPLAYER);
            }
        });
        //
        webView.registerHandler(BridgeMsg.JsMsgCallNativeFunction, new X5JsBridgeWebview.WVJBHandler() {
            @Override
            public void handler(Object data, X5JsBridgeWebview.WVJBResponseCallback function) {
                //view 发出  js消息，处理请求 基本信息
                final DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo(MainActivity.this);
                JsonElement jsonElement = JsonUtil.parse(data.toString());
                String url = jsonElement.getAsJsonObject().get("url").getAsString();
                String params = jsonElement.getAsJsonObject().get("params").getAsString();
                Logger.d("JsMsgCallNativeFunction " + url + " ｜" + params);
                // Stored in the field rather than a local so that later callbacks, such as the
                // Meizu pay success, can read it.
                paramsObj = JsonUtil.parse(params);


                // Each branch matches url against one NativeFunction name. A branch with an empty
                // body returns without calling function, so the page gets no reply for that name.
                if (NativeFunction.callJiGuangLogin.equals(url)) {
                    Logger.d("callJiGuangLogin");

                    // Login runs on an IO thread and its result is handled on the main thread,
                    // where the reply is sent. The Disposable from onSubscribe is not kept.
                    new JiguangLogin().loginAuth(MainActivity.this)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<LoginRsp>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(LoginRsp loginRsp) {

                                    // The reply is {"success":..., "token":...}, copied from the
                                    // login response. onError replies {"success":false} with no
                                    // token.
                                    HashMap responseTokenMap = new HashMap();
                                    Logger.d("MainActivity" + loginRsp);
                                    responseTokenMap.put("success", loginRsp.success);
                                    responseTokenMap.put("token", loginRsp.token);
                                    function.onResult(JsonUtil.stringify(responseTokenMap));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    HashMap responseTokenMap = new HashMap();
                                    responseTokenMap.put("success", false);
                                    function.onResult(JsonUtil.stringify(responseTokenMap));
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else if (NativeFunction.callQueryDarkMode.equals(url)) {
                    // Dark mode is always reported as off, whatever the system setting.
                    HashMap dataMap = new HashMap();
                    dataMap.put("darkMode", false);
                    function.onResult(JsonUtil.stringify(dataMap));
                } else if (NativeFunction.callQueryNetWorkReachable.equals(url)) {
                    // The network is always reported as reachable; no check is made before
                    // replying.
                    HashMap dataMap = new HashMap();
                    dataMap.put("network", true);
                    Logger.d("ret: " + JsonUtil.stringify(dataMap));
                    function.onResult(JsonUtil.stringify(dataMap));
                } else if (NativeFunction.callQueryDeviceInfo.equals(url)) {
                    // Device fields come from DeviceUtil as a map and go back to the page as JSON
                    // text.
                    HashMap dataMap = DeviceUtil.getDeviceInfoDict(MainActivity.this);
                    Logger.d(TAG + "'callQueryDeviceInfo'" + JsonUtil.stringify(dataMap));
                    function.onResult(JsonUtil.stringify(dataMap));
                } else if (NativeFunction.callOpenWebH5Page.equals(url)) {
                    // The reply only acknowledges the call; this branch opens no page.
                    HashMap dataMap = new HashMap();
                    dataMap.put("success", true);
                    function.onResult(JsonUtil.stringify(dataMap));
                } else if (NativeFunction.callSetManualDarkMode.equals(url)) {
                    HashMap dataMap = new HashMap();
                    dataMap.put("success", true);
                    function.onResult(JsonUtil.stringify(dataMap));
                } else if (NativeFunction.callQueryUnfinishedPayment.equals(url)) {
                    // Only channels other than "huawei" get the {"unfinish":false} reply. For
                    // "huawei", nothing is sent back from here.
                    if (!"huawei".equals(deviceInfo.channel)) {
                        HashMap dataMap = new HashMap();
                        dataMap.put("unfinish", false);
                        function.onResult(JsonUtil.stringify(dataMap));
                    }
                } else if (NativeFunction.callAppleIdLogin.equals(url)) {
                } else if (NativeFunction.callApplePay.equals(url)) {
                } else if (NativeFunction.callBuyVip.equals(url)) {
                    Logger.d(TAG + " callBuyVip start0_ " + JsonUtil.stringify(deviceInfo));
                    if ("huawei".equals(deviceInfo.channel)) {
                    } else if ("xiaomi".equals(deviceInfo.channel)) {
                    }
                } else if (NativeFunction.callResoreBuyVip.equals(url)) {
                    if ("huawei".equals(deviceInfo.channel)) {
                    }
                } else if (NativeFunction.callJumpToUpdateApp.equals(url)) {
                    // An update request sends the user to the app market page through
                    // AppMarketUtil, the same target as callRequestAppRate.
                    AppMarketUtil.gotoMarket(MainActivity.this);
                } else if (NativeFunction.callOpenPaperPdf.equals(url)) {
                    // The params must hold paper_id, paper_title and paper_pdf_url as strings.
                    // They are passed on unchanged as extras with the same names.
                    JsonObject jsonObject = paramsObj.getAsJsonObject();
                    String paper_id = jsonObject.get("paper_id").getAsString();
                    String paper_title = jsonObject.get("paper_title").getAsString();
                    String paper_pdf_url = jsonObject.get("paper_pdf_url").getAsString();
                    Logger.d(TAG + "PdfPreviewActivity paper_id = " + paper_id + ", paper_title = " + paper_title + ", paper_pdf_url = " + paper_pdf_url);
                    Intent intent = new Intent(MainActivity.this, PdfPreviewActivity.class);
                    intent.putExtra("paper_id", paper_id);
                    intent.putExtra("paper_title", paper_title);
                    intent.putExtra("paper_pdf_url", paper_pdf_url);
                    startActivity(intent);
                } else if (NativeFunction.callOpenLivePage.equals(url)) {
                    // The params "url" value is handed to SimpleH5Activity as its "url" extra.
                    String urlStr = paramsObj.getAsJsonObject().get("url").getAsString();
                    Logger.d(TAG + "LiveH5Acitivity url = " + urlStr);
                    Intent intent = new Intent(MainActivity.this, SimpleH5Activity.class);
                    intent.putExtra("url", urlStr);
                    startActivity(intent);
                } else if (NativeFunction.callOpenNative.equals(url)) {
                    // The params "url" may be a web link or a custom scheme. It is parsed into a
                    // Uri and offered to other apps with ACTION_VIEW.
                    String scheme = paramsObj.getAsJsonObject().get("url").getAsString();
                    Logger.d(TAG + "callOpenNative:" + scheme);
                    Uri uri = Uri.parse(scheme);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    // As from a browser: only an app that takes links from web pages opens it.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app takes this link; the page stays as it is.
                    }
                } else if (NativeFunction.callBuyVipWithWeixin.equals(url)) {
                    // Order creation for goods_id is handed to WechatPayUtil. A result that later
                    // arrives through onNewIntent with paymethod "wechatpay" is then polled by
                    // queryOrderInfo.
                    String goodsId = paramsObj.getAsJsonObject().get("goods_id").getAsString();
                    Logger.d("MainActivity weixin goods_id = " + goodsId);
                    WechatPayUtil.createWeixinPreorder(MainActivity.this, mRxHttp, goodsId);
                } else if (NativeFunction.callBuyWithAlipay.equals(url)) {
                    String goodsId = paramsObj.getAsJsonObject().get("goods_id").getAsString();
                    Logger.d("MainActivity alipay goods_id = " + goodsId);
                    // mAlipayHandler is passed along. A message with what equal to SDK_PAY_FLAG
                    // and a result map is handled there.
                    AlipayUtil.createAlipayPreorder(MainActivity.this, mRxHttp, goodsId, mAlipayHandler);
                } else if (NativeFunction.callBuyMeizhuWithpay.equals(url)) {
                    Logger.e("魅族联运 url = " + url);
                    // Uses the paramsObj field set just above. Payment starts only after the Meizu
                    // account login succeeds.
                    invokeSdkToPay(paramsObj);
                } else if (NativeFunction.callQQLogin.equals(url)) {
                    // QQ and WeChat login answer the page later through NativeMsg2Js, not through
                    // function, so this call gets no direct reply.
                    clickQQLogin();
                } else if (NativeFunction.callWeixinLogin.equals(url)) {
                    clickWeixinLogin();
                } else if (NativeFunction.callHuaweiLogin.equals(url)) {
                } else if (NativeFunction.callXiaomiLogin.equals(url)) {
                } else if (NativeFunction.callVivoLogin.equals(url)) {
                } else if (NativeFunction.callGeneralShareSession.equals(url)) {
                    // Sharing needs "url" and "channel" in the params; title and subtitle fall
                    // back to defaults.
                    clickShareByChannel(paramsObj);
                } else if (NativeFunction.callRequestAppRate.equals(url)) {
                    AppMarketUtil.gotoMarket(MainActivity.this);
                } else if (NativeFunction.callDeviceVibrate.equals(url)) {
                } else if (NativeFunction.callSystemBackPressed.equals(url)) {
                    Logger.d(TAG + " callSystemBackPressed");
                    // Calls the activity's default back handling directly. This class's own
                    // onBackPressed only forwards the key to the page, so this branch is the
                    // page's way to actually go back.
                    MainActivity.super.onBackPressed();
                } else if (NativeFunction.callCheckAppUpdate.equals(url)) {
                    checkAppUpdate();
                } else if (NativeFunction.callLogout.equals(url)) {

                } else {
                    Logger.d("equal not matched!1");
                }

            }
        });
        //
        webView.registerHandler(BridgeMsg.JsMsgApiDataRequest, new X5JsBridgeWebview.WVJBHandler() {
            @Override
            public void handler(Object data, final X5JsBridgeWebview.WVJBResponseCallback function) {
                //view 发出  js消息，处理请求 基本信息
                Logger.d("JsMsgApiDataRequest");
                // Uses the same two-level JSON as the other handlers: "url" is the API path and
                // "params" is a JSON string.
                JsonElement dataJson = JsonUtil.parse(data.toString());
                String url = dataJson.getAsJsonObject().get("url").getAsString();
                String params = dataJson.getAsJsonObject().get("params").getAsString();
                // This local shadows the field, so API requests never change the state that the
                // pay callbacks read.
                JsonElement paramsObj = JsonUtil.parse(params);
                // The page's request is posted through the shared RxHttp. On success the raw
                // response body is returned unchanged. On failure the page gets an object such as
                // {"success":false,"code":500} for code 500.
                mRxHttp.post(url, paramsObj,
                        new RxHttpHandler() {
                            @Override
                            public void onSuccess(String s) {
                                Logger.d("JsMsgApiDataRequest onSuccess");
                                function.onResult(s);

                            }

                            @Override
                            public void onError(int code) {
                                Logger.d("JsMsgApiDataRequest onError " + code);
                                HashMap dataMap = new HashMap();
                                dataMap.put("success", false);
                                dataMap.put("code", code);
                                function.onResult(JsonUtil.stringify(dataMap));
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            }
        });
        //
        webView.callHandler(BridgeMsg.NativeMsg2Js, "{}", new X5JsBridgeWebview.WVJBResponseCallback() {
            @Override
            public void onResult(Object data) {

            }
        });
    }

    void registerJsBridge() {
        Logger.d("registerJsBridge");
    }

    void callJsBridge() {
        Logger.d("callJsBridge");
    }

    /**
     * Initialises JShare before each authorize call. Only a completed AUTHORIZING action with an
     * AccessTokenInfo is forwarded to the page, as open_id and access_token under
     * qqLoginAuthorizationDone; other completions are dropped.
     */
    void clickQQLogin() {
        Logger.d("clickQQLogin start");
        JShareInterface.init(getApplicationContext());
        JShareInterface.authorize(QQ.Name, new AuthListener() {

            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                Logger.d("clickQQLogin", "onComplete:" + platform + "," + "action:" + action + ",data:" + data);
                if (action == Platform.ACTION_AUTHORIZING && data instanceof AccessTokenInfo) {
                    String token = ((AccessTokenInfo) data).getToken();//token
                    long expiration = ((AccessTokenInfo) data).getExpiresIn();//token有效期时间
                    String openid = ((AccessTokenInfo) data).getOpenid();//app在平台上的openid标示
                    String originData = data.getOriginData();//原始数据
                    Logger.d("clickQQLogin" + "openid:" + openid + ",expiration:" + expiration);
                    Logger.d("clickQQLogin" + "originData:" + originData);

                    // data1 carries the url and the params map, and the whole map becomes JSON
                    // text for NativeMsg2Js.
                    HashMap data1 = new HashMap();
                    HashMap params = new HashMap();
                    params.put("open_id", openid);
                    params.put("access_token", token);
                    data1.put("params", params);
                    data1.put("url", H5Function.qqLoginAuthorizationDone);

                    webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(data1), new X5JsBridgeWebview.WVJBResponseCallback() {
                        @Override
                        public void onResult(Object data) {

                        }
                    });

                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {

                // Whether QQ authorisation is supported is only written to the log.
                Boolean isSupportQQAuth = JShareInterface.isSupportAuthorize(QQ.Name);
                Logger.d("clickQQLogin" + "onError:" + platform + " ，errorCode " + errorCode + ",action:" + action + ",supportQQAuth:" + isSupportQQAuth);
                // Error code 40009 asks the user to install QQ. Other errors show a toast only for
                // the authorizing action, so failures of other actions stay silent.
                if (40009 == errorCode) {
                    ToastUtil.toast(MainActivity.this, "请安装QQ后再登录");
                } else if (action == Platform.ACTION_AUTHORIZING) {
                    ToastUtil.toast(MainActivity.this, "授权失败");
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Logger.d("clickQQLogin" + "onCancel:" + platform + "," + "action:" + action);
                if (action == Platform.ACTION_AUTHORIZING) {
                    ToastUtil.toast(MainActivity.this, "取消授权");
                }
            }

        });


    }

    /**
     * Reads the share fields from the params object. title and subtitle are optional: with
     * {"channel":"c","url":"u"} the share uses "标题" and "副标题". url and channel must be present as
     * strings.
     */
    void clickShareByChannel(JsonElement params) {
        JsonElement shareTitle = params.getAsJsonObject().get("title");
        JsonElement shareSubTitle = params.getAsJsonObject().get("subtitle");
        String title = shareTitle != null ? shareTitle.getAsString() : "标题";
        String subTitle = shareSubTitle != null ? shareSubTitle.getAsString() : "副标题";
        String url = params.getAsJsonObject().get("url").getAsString();

        String channel = params.getAsJsonObject().get("channel").getAsString();

        ShareUtil.shareToSocial(this, channel, title, subTitle, url);
    }

    /**
     * Follows the same flow as clickQQLogin, but for WeChat. Tokens go to the page under
     * weixinLoginAuthorizationDone, code 40009 asks for WeChat to be installed, and the page call
     * passes null as its response callback.
     */
    void clickWeixinLogin() {
        Logger.d("clickWeixinLogin start");
        JShareInterface.init(getApplicationContext());
        JShareInterface.authorize(Wechat.Name, new AuthListener() {

            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                Logger.d("clickWeixinLogin", "onComplete:" + platform + "," + "action:" + action + ",data:" + data);
                if (action == Platform.ACTION_AUTHORIZING && data instanceof AccessTokenInfo) {
                    String token = ((AccessTokenInfo) data).getToken();//token
                    long expiration = ((AccessTokenInfo) data).getExpiresIn();//token有效期时间
                    String openid = ((AccessTokenInfo) data).getOpenid();//app在平台上的openid标示
                    String originData = data.getOriginData();//原始数据
                    Logger.d("clickWeixinLogin" + "openid:" + openid + ",expiration:" + expiration);
                    Logger.d("clickWeixinLogin" + "originData:" + originData);

                    HashMap data1 = new HashMap();
                    HashMap params = new HashMap();
                    params.put("open_id", openid);
                    params.put("access_token", token);
                    data1.put("params", params);
                    data1.put("url", H5Function.weixinLoginAuthorizationDone);

                    webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(data1), null);

                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {

                if (40009 == errorCode) {
                    ToastUtil.toast(MainActivity.this, "请安装微信后再登录");
                } else if (action == Platform.ACTION_AUTHORIZING) {
                    ToastUtil.toast(MainActivity.this, "授权失败");
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Logger.d("clickQQLogin", "onCancel:" + platform + "," + "action:" + action);
                if (action == Platform.ACTION_AUTHORIZING) {
                    ToastUtil.toast(MainActivity.this, "取消授权");
                }
            }

        });

    }

    /**
     * Only REQ_VIDEOPLAYER results are acted on. The result code chooses a message for the page.
     * Then, for any result code including a cancel, a non-null data intent is relayed as a video
     * data change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NavConstant.REQ_VIDEOPLAYER) {
            // 问题按钮
            if (resultCode == NavConstant.RESULT_VIDEOPLAYER_DO_QUESTION) {
                // A DO_QUESTION result carries courseId, which is sent as course_id for
                // doPractice.
                String courseId = data.getStringExtra("courseId");
                Logger.d("MainActivity onActivityResult Do Question courseId:" + courseId);
                HashMap responseData = new HashMap();
                responseData.put("url", H5Function.doPractice);
                HashMap params = new HashMap();
                params.put("course_id", courseId);
                responseData.put("params", params);
                webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(responseData), null);
            }// 视频购买按钮
            else if (resultCode == NavConstant.RESULT_VIDEOPLAYER_BUY_VIP) {
                // doBuyVip goes out with an empty params object.
                HashMap responseData = new HashMap();
                responseData.put("url", H5Function.doBuyVip);
                HashMap params = new HashMap();
                responseData.put("params", params);
                webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(responseData), null);
            }

            // This runs after either message above, so one return from the player can send the
            // page two messages: the action and the data change.
            if (data != null)
                notifyVideoDataChange(data);
            else
                ToastUtil.toast(MainActivity.this, "数据异常");

        } else if (requestCode == NavConstant.REQ_HUAWEI_LOGIN) {

        } else if (requestCode == NavConstant.REQ_HUAWEI_IAP) {

        }
    }

    /**
     * Sends course_id and collected under notifyVideoDataChange; collected is 0 when the extra is
     * absent.
     */
    private void notifyVideoDataChange(Intent data) {
        String courseId = data.getStringExtra("courseId");
        int collected = data.getIntExtra("collected", 0);

        Logger.d("MainActivity onActivityResult notifyVideoDataChange courseId:" + courseId);
        HashMap responseData = new HashMap();
        responseData.put("url", H5Function.notifyVideoDataChange);
        HashMap params = new HashMap();
        params.put("course_id", courseId);
        params.put("collected", collected);
        responseData.put("params", params);
        webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(responseData), null);
    }

    /**
     * Receives a new intent for the running activity. Apart from the link, only a wechatpay result
     * is handled: a success with an orderid starts polling through queryOrderInfo, and anything
     * else reports a failure to the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG + "onNewIntent:" + intent.getExtras());
        // A new link is loaded by onResume; a pay result carries none and keeps the page.
        if (intent.hasExtra("link_url")) {
            setIntent(intent);
        }
        String paymethod = intent.getStringExtra("paymethod");
        if ("wechatpay".equals(paymethod)) {  // 微信回调
            // A missing success extra counts as false, so a wechatpay intent without it is
            // reported as a failure.
            Boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                String orderid = intent.getStringExtra("orderid");
                HashMap<String, String> params = new HashMap();
                params.put("order_id", orderid);
                queryOrderInfo(params);
            } else {
                notifyVipBuyFail("订单支付失败");
            }
        }
    }

    /**
     * A failure goes to the same vipGoodPayDone function as a success, with params {"error":
     * text}, so the page tells the two apart by content. This callHandler form passes no response
     * callback.
     */
    private void notifyVipBuyFail(String error) {
        HashMap data = new HashMap();
        HashMap params = new HashMap();
        params.put("error", error);
        data.put("params", params);
        data.put("url", H5Function.vipGoodPayDone);
        Logger.d(TAG + " notifyVipBuyFail " + JsonUtil.stringify(data));
        webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(data));
    }

    /**
     * A success wraps the whole current-user JSON object as params, so the page gets the server's
     * response under vipGoodPayDone.
     */
    private void notifyVipBuySuccess(JsonObject data) {
        HashMap params = new HashMap();
        params.put("params", data);
        params.put("url", H5Function.vipGoodPayDone);
        Logger.d(TAG + " notifyVipBuySuccess " + JsonUtil.stringify(params));
        webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(params));
    }


    /**
     * Polls the order until the server reports status "已支付", then fetches user info. Any other
     * outcome, including success:false or another status, schedules the same query again one
     * second later. onError does nothing, so a failed request ends the polling without a message
     * to the page.
     */
    private void queryOrderInfo(HashMap<String, String> params) {
        mRxHttp.post(NwRequest.ApiQueryOrderInfo, params, new RxHttpHandler() {
            @Override
            public void onSuccess(String s) {
                Logger.d(TAG + " queryOrderInfo " + s);
                // The response needs a boolean "success" and, when that is true, a "data" object
                // with a "status" string.
                JsonObject jsonObject = JsonUtil.parse(s).getAsJsonObject();
                Boolean success = jsonObject.get("success").getAsBoolean();
                if (success) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    String status = data.get("status").getAsString();
                    if ("已支付".equals(status)) {
                        queryUserInfoAndNotify();
                        return;
                    }
                }
                // 未支付时一秒后再次查询
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        Thread.sleep(1000);
                        emitter.onNext(1);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                queryOrderInfo(params);
                            }
                        });


            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Posts an empty body to ApiQueryCurrentUser and forwards the parsed response object to
     * notifyVipBuySuccess. The WeChat, Alipay and Meizu success paths all share it. Errors are
     * ignored, and in that case the page gets no success message.
     */
    private void queryUserInfoAndNotify() {
        HashMap params = new HashMap();
        // 查询当前用户信息
        mRxHttp.post(NwRequest.ApiQueryCurrentUser, params, new RxHttpHandler() {
            @Override
            public void onSuccess(String s) {
                // The response must be a JSON object, because getAsJsonObject requires one.
                JsonElement jsonElement = JsonUtil.parse(s);

                notifyVipBuySuccess(jsonElement.getAsJsonObject());
            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The back key is not handled natively. A systemBackEvent with empty params goes to the page,
     * which can answer with callSystemBackPressed to run the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        HashMap data = new HashMap();
        HashMap params = new HashMap();
        data.put("params", params);
        data.put("url", H5Function.systemBackEvent);
        webView.callHandler(BridgeMsg.NativeMsg2Js, JsonUtil.stringify(data), null);
    }

    public void checkAppUpdate() {
        DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo(MainActivity.this);
        if ("huawei".equals(deviceInfo.channel)) {
        }
    }


    /**
     * Order matters here. Window flags are set before the layout is inflated, and initWebView
     * needs the inflated web view. loadingView is assigned before onCreate returns, and the
     * page-start and page-finish callbacks use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setFullScreen();
        setContentView(R.layout.activity_main);

        Logger.d("MainActivity onCreate");
        //
        initWebView();
        //
        loadingView = findViewById(R.id.webView_loading);

        AndroidBug5497Workaround.assistActivity(MainActivity.this);

        Log.e(TAG, "获取版本信息Name=" + Utils.getAppTitleName(MainActivity.this));
        Log.e(TAG, "获取版本信息TitleCodeName=" + Utils.getVersionTitleName(MainActivity.this));
        Log.e(TAG, "获取版本信息Code=" + Utils.getVersionCode(MainActivity.this));

        init();
    }


    /**
     * Starts the verification SDK with debug mode on and requests a pre-login with 5000 as its
     * time limit; the result passed to onResult is not read.
     */
    private void init(){
        JVerificationInterface.init(this);
        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message) {

            }
        });
    }


    /**
     * 设置沉浸式状态栏
     *
     * @param on
     */
    private void setTranslucentStatus(boolean on) {
        // Changes one bit of the window flags: on sets FLAG_TRANSLUCENT_STATUS with OR, and off
        // clears it with AND of the complement. All other flags keep their values.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 沉浸式状态栏
     */
    private void setFullScreen() {

        // Below Lollipop, this translucent status flag is the whole effect of the method.
        setTranslucentStatus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // From Lollipop on, the translucent flags are cleared again. The bar colours set below
            // take effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the bars are not
            // translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Content is laid out behind the status and navigation bars, and LAYOUT_STABLE keeps
            // the insets fixed as the bars show or hide.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // 隐藏导航栏
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | // 全屏
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo(this);

        webView = findViewById(R.id.webView_main_activity);

        full(true);

        mRxHttp = new RxHttp(mContext);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is on only in debug builds.
            X5JsBridgeWebview.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Logger.d("MainActivity", "shouldOverrideUrlLoading");
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.d("MainActivity onLoadResource url:" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Logger.d("MainActivity onPageStarted");
                // The spinner shows at each page start and hides at each finish, including for
                // pages reached by links inside the web view.
                loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView view, String s) {
                Logger.d("MainActivity onPageFinished");
                loadingView.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, s);

            }


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Any certificate error cancels that load; nothing is shown to the user here.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.d(TAG + "shouldInterceptRequest 1 , s = " + url);
                // Both overloads make the same choice. When CacheUtil.shouldUseCache accepts the
                // URL, the cache interceptor answers, adapted to the web view's response type;
                // otherwise the normal network path is used.
                if (!CacheUtil.shouldUseCache(url)) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Logger.d(TAG + "shouldInterceptRequest 2 , s = " + request.getUrl().toString());
                if (!CacheUtil.shouldUseCache(request.getUrl().toString())) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(request)));
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A fixed text zoom of 100 keeps page text size independent of the system font scale.
        settings.setTextZoom(100);

        setWebViewMixedMode(settings);
        settings.setBlockNetworkImage(false);

        //注册一系列JsBridge
        initJsBridge();

        // The link comes from the "link_url" extra only when it is non-empty and starts with
        // NwRequest.Prefix; otherwise Prefix itself is loaded. For example, Prefix + "course/9" is
        // loaded as given, while a link to another host falls back to Prefix.
        Intent mIntent = this.getIntent();
        String link_url = mIntent.getStringExtra("link_url");
        String link = NwRequest.Prefix;
        if (!StringUtil.isEmpty(link_url) && link_url.startsWith(NwRequest.Prefix)) {
            link = link_url;
        }

        Logger.d(TAG + "WebView Init. link =" + link + ",link_url=" + link_url);
        // Recorded so that the onResume following this onCreate sees an equal link and does not
        // load it twice.
        lastUrl = link;
        webView.loadUrl(link);
        //
        WebViewCacheInterceptorInst.getInstance().loadUrl(link, webView.getSettings().getUserAgentString());

        if ("huawei".equals(deviceInfo.channel)) {
        }
    }

    private void setWebViewMixedMode(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(settings.getMixedContentMode());
        }
    }

    /**
     * Recomputes the link from the current intent with the same Prefix rule as initWebView. The
     * intent changes only when onNewIntent calls setIntent for a link_url, so a new link is loaded
     * once and later resumes find it equal to lastUrl.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent mIntent = this.getIntent();
        String link_url = mIntent.getStringExtra("link_url");
        String link = NwRequest.Prefix;
        if (!StringUtil.isEmpty(link_url) && link_url.startsWith(NwRequest.Prefix)) {
            link = link_url;
        }

        Logger.d(TAG + "WebView onResume Init. link =" + link + ",link_url=" + link_url);
        // Paired with webView.onPause in onPause.
        webView.onResume();

        // 链接变化时重新加载
        if (!link.equals(lastUrl)) {
            webView.loadUrl(link);
            lastUrl = link;
            Logger.d(TAG + "WebView onResume Init. reload url" + link + ",link_url=" + link_url);
        }
        Logger.d(TAG + " onResume ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        Logger.d(TAG + " onPause ");
    }


    private void full(boolean enable) {
    }

    /**
     * The message code that mAlipayHandler acts on; messages with other codes are ignored.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is constructed on the main thread, so messages sent to it are
     * handled on the main thread.
     */
    private Handler mAlipayHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj must be a Map of strings; PayResult reads the result text and the
                    // status from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 解析orderId
                        JsonElement obj = JsonUtil.parse(resultInfo);
                        // On success the result text is JSON whose alipay_trade_app_pay_response
                        // object holds out_trade_no, which is used as the order id for the server
                        // query.
                        String orderId = obj.getAsJsonObject().get("alipay_trade_app_pay_response").getAsJsonObject().get("out_trade_no").getAsString();
                        queryAlipayOrderInfo(MainActivity.this, mRxHttp, orderId);


                    } else {
                        // Any status other than 9000 is reported to the page with the text 支付失败.
                        notifyVipBuyFail("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for the Alipay order under the key "orderId". When the reply's success is
     * true, it fetches user info so the success message is sent. Unlike queryOrderInfo this is a
     * single query: success:false or an error sends nothing to the page.
     */
    public void queryAlipayOrderInfo(Activity activity, RxHttp mRxHttp,String orderId) {
        HashMap params = new HashMap();
        params.put("orderId",orderId);
        Logger.d(TAG + " queryAlipayOrderInfo , params = " + JsonUtil.stringify(params));
        mRxHttp.post(NwRequest.ApiQueryAlipayOrderInfo, params, new RxHttpHandler() {
            @Override
            public void onSuccess(String s) {
                Logger.d(TAG +" , queryAlipayOrderInfo = " + s);
                JsonObject jsonObject = JsonUtil.parse(s).getAsJsonObject();
                Boolean success = jsonObject.get("success").getAsBoolean();
                if (success) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    // 查询用户信息
                    queryUserInfoAndNotify();
                }
            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }



    /**
     * Meizu payment needs a logged-in account first. A login success starts invokeSdkToMeiZhuPay
     * with the same params, while a login error is only logged and the page gets no reply.
     */
    private void invokeSdkToPay(JsonElement params) {
        //登录
        MzAppCenterPlatform.getInstance().login(1, this, new ILoginResultListener() {
            @Override
            public void onLoginSuccess() {//登陆成功
                Logger.e("登录成功已经获取到 token，开始下预付单");
                invokeSdkToMeiZhuPay(params);

            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("登录失败");
            }
        });
    }

    /**
     * Turns params into JSON text and back into a MeiZhuBean, then fills PayInfo.Builder with its
     * ten values in the order the constructor expects.
     */
    private void invokeSdkToMeiZhuPay(JsonElement params) {
        String o = JsonUtil.stringify(params);
        bean = JsonUtil.getMeiZhu(o);
        payInfoBuilder = new PayInfo.Builder(
                bean.getCreateTime(),//下单时刻时间戳
                bean.getTradeNo(),//下单单号
                bean.getProductId(),//商品ID
                bean.getProductName(),//商品名称
                bean.getProductBody(),//商品描述
                bean.getProductUnit(),//商品单位
                bean.getBuyAmount(),//购买数量
                bean.getPerPrice(),//每件商品价格
                bean.getTotalFee(),//实付费用
                bean.getNotifyUrl());//通知地址
        //支付
        MzAppCenterPlatform.getInstance().payV2(this, payInfoBuilder.build(),
                new IPayResultListener() {
                    @Override
                    public void onSuccess() {//支付成功
                        Logger.e("支付成功");
                        // tradeNo is read from the paramsObj field, not from params, so it is the
                        // value from the latest native-function call at the time the payment
                        // finishes.
                        String tradeNo = paramsObj.getAsJsonObject().get("tradeNo").getAsString();
                        Logger.d("MainActivity alipay goods_id = " + tradeNo);
                        // Order verification and the user-info fetch are both started here; the
                        // page's success message comes from queryUserInfoAndNotify.
                        MeizhuStatusUtil.verifyMeiZhuStatusOrder(MainActivity.this, mRxHttp, tradeNo);
                        queryUserInfoAndNotify();
                    }

                    @Override
                    public void onFailed(int code, String msg) {//支付失败
                        Logger.e("支付失败");
                        // A failure is sent with the fixed text 支付失败; code and msg are not passed
                        // on to the page.
                        notifyVipBuyFail("支付失败");
                    }
                });
    }
}
