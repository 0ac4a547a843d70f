/*
 * Runs recurring-payment signing requests for a partner: checking whether a user has signed,
 * paying and signing in one step, and cancelling a signing. One shared instance holds the partner
 * values set by init, a set of live subscriptions and a thread pool. Each request checks those
 * values, tells the listener it is starting, and runs its HTTP call on an IO thread. Results come
 * back on the main thread, where response codes are turned into listener callbacks. For
 * pay-and-sign, a success response holds an order string that is then paid through the Alipay SDK
 * on the pool. init must run before any request, and destroy cancels the live subscriptions and
 * stops the pool.
 */
package com.meizu.cycle_pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.meizu.alipay_sdk_wrapper.Result;
import com.meizu.cycle_pay.api.PayAndSignApi;
import com.meizu.cycle_pay.api.UnSignApi;
import com.meizu.cycle_pay.bean.OptionalParams;
import com.meizu.cycle_pay.constant.Codes;
import com.meizu.cycle_pay.constant.PeriodType;
import com.meizu.cycle_pay.constant.SignScene;
import com.meizu.cycle_pay.interfaces.IBaseListener;
import com.meizu.cycle_pay.interfaces.IBoolListener;
import com.meizu.cycle_pay.interfaces.IListener;
import com.meizu.cycle_pay.interfaces.IQueryListener;
import com.meizu.cycle_pay.model.QueryResult;
import com.meizu.cycle_pay.model.StrResponce;
import com.meizu.cycle_pay.util.AppDownloader;
import com.meizu.cycle_pay.util.PackageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public class CyclePay {

    /**
     * Read by checkRequiedParams and sent with every request; set only by init.
     */
    private String mPartner;
    /**
     * Sent with every request and can be replaced between requests through setPartnerSignNo.
     */
    private String mPartnerSignNo;

    /**
     * Created lazily by addSubscribe and holds the live request subscriptions so destroy can
     * cancel them together.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Runs the blocking Alipay payment off the main thread; it is null until init runs and is shut
     * down by destroy.
     */
    private ExecutorService mExecutor;

    /**
     * Each request type keeps its last subscription here so a new request of the same type can
     * cancel the old one first.
     */
    private Disposable mQueryDisposable;
    private Disposable mUnSignDisposable;
    private Disposable mPayAndSignDisposable;

    /**
     * Created eagerly, so getInstance never returns null, but the instance cannot send requests
     * until init has run.
     */
    private static CyclePay sInstance = new CyclePay();

    private CyclePay() {
    }

    /**
     * 初始化合作商参数
     */
    public void init(String partner ,String partnerSignNo){
        mPartner = partner;
        mPartnerSignNo = partnerSignNo;
        // A new pool is made on every call, so calling init again after destroy makes pay-and-sign
        // usable again.
        mExecutor = Executors.newCachedThreadPool();
    }

    public static CyclePay getInstance(){
        return sInstance;
    }

    public String getPartnerSignNo() {
        return mPartnerSignNo;
    }

    /**
     * 如果需要不同的mPartnerSignNo，请在每次请求之前设置
     */
    public CyclePay setPartnerSignNo(String partnerSignNo) {
        // The field is shared by every caller of the single instance, and pay-and-sign and unsign
        // read it later on the IO thread, so a change made right after starting one of those
        // requests can still reach that request.
        this.mPartnerSignNo = partnerSignNo;
        return this;
    }

    /**
     * The set is created on first use, so a request made after destroy reuses the cleared set
     * rather than a new one.
     */
    private void addSubscribe(Disposable disposable){
        if(mCompositeDisposable == null){
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    private void unSubscribe(Disposable disposable){
        // CompositeDisposable.remove also disposes what it removes, so this cancels a request
        // still in flight. Null or already-finished subscriptions are skipped.
        if(mCompositeDisposable != null && disposable != null && !disposable.isDisposed()){
            mCompositeDisposable.remove(disposable);
        }
    }

    public void destroy(){
        if(mCompositeDisposable != null){
            // clear disposes every tracked request, so listeners of pending requests get no
            // callback, and the set stays usable afterwards.
            mCompositeDisposable.clear();
        }
        if (mExecutor != null) {
            // shutdownNow interrupts any payment still running on the pool.
            mExecutor.shutdownNow();
        }
    }

    /**
     * 查询用户账户是否已经签约
     *
     * @param accessToken 用户Token
     * @param timestamp  请求时间戳
     * @param sign  签名
     * @param listener 请求结果回调接口
     */
    public void query(String accessToken, String timestamp, String sign, final IQueryListener listener){
        // Cancels an earlier query still in flight, so only the newest query reaches its listener.
        unSubscribe(mQueryDisposable);
        // Throws IllegalArgumentException at once, before onBeforeReq, if init has not supplied
        // both partner values.
        checkRequiedParams();

        listener.onBeforeReq();

        // Partner values are read now, on the calling thread, while the HTTP call runs on an IO
        // thread and its result is handled on the main thread.
        mQueryDisposable = RequestManager.getQueryApi().query(mPartner ,mPartnerSignNo , accessToken, timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StrResponce>() {
                    @Override
                    public void accept(StrResponce strResponce) throws Exception {
                        String message = strResponce.getMessage();
                        int code;
                        try {
                            // A code that is not a number, such as "abc", becomes the
                            // unknown-error code, and the parse error text is appended to the
                            // server message.
                            code = Integer.parseInt(strResponce.getCode());
                        }catch (Exception e){
                            code = Codes.CODE_UNKOWN_ERROR;
                            message = message + " " + e.getMessage();
                        }
                        String data = strResponce.getValue();
                        // Success needs both the OK code and a non-empty value; an OK code with an
                        // empty value is reported through onFailed.
                        if(code == Codes.CODE_RESPONSE_OK && !TextUtils.isEmpty(data)){
                            // The value is a JSON string, parsed into a QueryResult with Gson.
                            QueryResult queryResult = new Gson().fromJson(data , QueryResult.class);
                            listener.onSuccess(queryResult);
                        }else {
                            listener.onFailed(code , message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network, HTTP and wrapped errors are all turned into a code and message
                        // by handErrorResponce.
                        handErrorResponce(throwable , listener);
                    }
                });
        addSubscribe(mQueryDisposable);
    }

    /**
     * 签约并支付
     *
     * @param outTradeNo  合作商订单号
     * @param payAmount  金额
     * @param scene  签约场景
     * @param subject  订单标题
     * @param periodType 扣款周期单位
     * @param period 扣款周期数值。当PeriodType为DAY时，Period>=7
     * @param executeTime 首次执行时间
     * @param singleAmount 单次扣款金额
     * @param merchantName 商户名称
     * @param merchantServiceName 商户交易的服务名称
     * @param body 订单描述
     * @param accessToken 用户Token
     * @param timestamp 请求时间戳
     * @param sign 签名
     * @param signType 签名算法
     * @param listener 回调
     */
    public void payAndSign(final Activity activity , final String outTradeNo , final BigDecimal payAmount , final SignScene scene ,
                           final String subject , final PeriodType periodType , final Integer period , final String executeTime ,
                           final BigDecimal singleAmount , final String merchantName , final String merchantServiceName ,
                           final String body , final String accessToken , final String timestamp , final String sign , final String signType,
                           final IListener listener){
        // Passes null optional parameters, so the total amount, payment count, URLs and extra
        // content all go out as null.
        payAndSign(activity , outTradeNo , payAmount , scene , subject , periodType , period , executeTime , singleAmount,
                merchantName , merchantServiceName , body , accessToken , timestamp , sign , signType , null , listener);
    }

    /**
     * 签约并支付
     *
     * @param outTradeNo  合作商订单号
     * @param payAmount  金额
     * @param scene  签约场景
     * @param subject  订单标题
     * @param periodType 扣款周期单位
     * @param period 扣款周期数值。当PeriodType为DAY时，Period>=7
     * @param executeTime 首次执行时间
     * @param singleAmount 单次扣款金额
     * @param merchantName 商户名称
     * @param merchantServiceName 商户交易的服务名称
     * @param body 订单描述
     * @param accessToken 用户Token
     * @param timestamp 请求时间戳
     * @param sign 签名
     * @param signType 签名算法
     * @param params 可选参数
     * @param listener 回调
     *
     */
    public void payAndSign(final Activity activity , final String outTradeNo , final BigDecimal payAmount , final SignScene scene ,
                           final String subject , final PeriodType periodType , final Integer period , final String executeTime ,
                           final BigDecimal singleAmount , final String merchantName , final String merchantServiceName ,
                           final String body , final String accessToken , final String timestamp , final String sign , final String signType,
                           final OptionalParams params , final IListener listener){

        // When the Alipay app is missing, the listener is handed to the download flow, and no
        // request, onBeforeReq or parameter check follows.
        if(!PackageUtil.checkAliPayInstalled(activity)){
            AppDownloader.downloadFromMStore(activity , activity.getString(com.meizu.open.pay.R.string.AlipayNeeded) ,
                    "com.eg.android.AlipayGphone" , listener);
            return;
        }
        // Cancels an earlier pay-and-sign request still in flight.
        unSubscribe(mPayAndSignDisposable);
        checkRequiedParams();

        listener.onBeforeReq();

        BigDecimal totalAmount = null;
        Integer totalPeriodCount = null;
        String returnUrl = null;
        String authNotifyUrl = null;
        String payNotifyUrl = null;
        String extContent = null;

        // This check runs after onBeforeReq, so the listener sees the start callback and then
        // onFailed with ILLEGAL_PARAMETER; for example, DAY with period 5 fails and DAY with
        // period 7 passes.
        if(PeriodType.DAY.equals(periodType) && period < 7){
            listener.onFailed(Codes.ILLEGAL_PARAMETER , "扣款周期 period 必须大于或等于7天");
            return;
        }

        // Without optional parameters the six optional values stay null.
        if(params != null){
            totalAmount = params.getTotalAmount();
            totalPeriodCount = params.getTotalPayments();
            returnUrl = params.getReturnUrl();
            authNotifyUrl = params.getSignNotifyUrl();
            payNotifyUrl = params.getPayNotifyUrl();
            extContent = params.getExtContent();
        }

        final PayAndSignApi payAndSignApi = RequestManager.getPayAndSignApi();

        // The anonymous Function below can capture only effectively final locals, so the optional
        // values are copied into final variables.
        final BigDecimal finalTotalAmount = totalAmount;
        final Integer finalTotalPeriodCount = totalPeriodCount;
        final String finalReturnUrl = returnUrl;
        final String finalAuthNotifyUrl = authNotifyUrl;
        final String finalPayNotifyUrl = payNotifyUrl;
        final String finalExtContent = extContent;
        // Starting from just(1) and flatMap delays the token check and the API call until
        // subscription, on the IO thread, so a missing token arrives as an error in the error
        // consumer.
        mPayAndSignDisposable = Observable.just(1)
                .flatMap(new Function<Object, Observable<StrResponce>>() {
                    @Override
                    public Observable<StrResponce> apply(Object o) throws Exception {
                        // An empty token becomes NullTokenException, which handErrorResponce
                        // reports with CODE_TOKEN_EMPTY and "Token is NULL !".
                        if(TextUtils.isEmpty(accessToken)){
                            return Observable.error(new CycleException.NullTokenException());
                        }
                        // scene and periodType are sent as their names, and the partner values are
                        // read here on the IO thread rather than when the method was called.
                        Observable<StrResponce> payAndSign = payAndSignApi.payAndSign(mPartner, outTradeNo, payAmount, scene.getName(),
                                mPartnerSignNo, subject, periodType.name(), period, executeTime, singleAmount, merchantName,
                                merchantServiceName, body, finalTotalAmount, finalTotalPeriodCount, finalReturnUrl, finalPayNotifyUrl,
                                finalAuthNotifyUrl, finalExtContent, accessToken, timestamp, sign, signType
                        );
                        return payAndSign;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StrResponce>() {
                    @Override
                    public void accept(StrResponce strResponce) throws Exception {
                        String code = strResponce.getCode();
                        String message = strResponce.getMessage();

                        // An empty code is reported as failure 1000, as the other requests do.
                        if (!TextUtils.isEmpty(code)) {
                            // The code stays at unknown error if parsing fails, so the catch below
                            // reports that code with the parse error text appended.
                            int codeNumber = Codes.CODE_UNKOWN_ERROR;
                            try
                            {
                                codeNumber = Integer.parseInt(code);
                                // Only the OK code moves on to payment; any other numeric code
                                // goes straight to onFailed with the server message.
                                if (codeNumber == Codes.CODE_RESPONSE_OK)
                                {
                                    final String value = strResponce.getValue();
                                    // This consumer runs on the main thread, and PayTask.pay
                                    // blocks until the payment finishes, so the payment runs on
                                    // the pool instead.
                                    mExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                PayTask alipay = new PayTask(activity);
                                                // The response value is passed unchanged to the SDK
                                                // as the order string; the second argument asks the
                                                // SDK to show its loading view.
                                                final String resultString = alipay.pay(value, true);
                                                // The listener is called back on the UI thread,
                                                // matching the other callbacks.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Result result = new Result(resultString);
                                                        // Success, user cancel and the case the SDK marks as
                                                        // needing no warning all go to onAlipaySuccess, with
                                                        // true only for real success; for example, a user
                                                        // cancel gives onAlipaySuccess(false).
                                                        if (result.isOperateSuccess() || result.isOperateCanceled() || result.isNeedNotWarnUser()) {
                                                            listener.onAlipaySuccess(result.isOperateSuccess());
                                                        } else {
                                                            listener.onFailed(Codes.CODE_ALIPAY_ERROR, result.getErrorMsg(activity));
                                                        }
                                                    }
                                                });

                                            }catch (final Exception e){
                                                // Exceptions thrown by the SDK call are also
                                                // reported on the UI thread, under the Alipay error
                                                // code.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onFailed(Codes.CODE_ALIPAY_ERROR, e.getMessage());
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }else{
                                    // A numeric non-OK code, such as a server rejection, is passed
                                    // through as the failure code.
                                    listener.onFailed(codeNumber, message);
                                }
                            }catch (Exception e){
                                // Reached when the code does not parse, so codeNumber is still the
                                // unknown-error code.
                                listener.onFailed(codeNumber, message + " " + e.getMessage());
                            }
                        } else {
                            listener.onFailed(Codes.CODE_UNKOWN_ERROR, message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handErrorResponce(throwable , listener);
                    }
                });
        addSubscribe(mPayAndSignDisposable);
    }

    /**
     * 解约
     *
     * @param accessToken  用户Token
     * @param timestamp 请求时间戳
     * @param sign  签名
     * @param signType  签名算法
     */
    public void unSign(final String accessToken , final String timestamp, final String sign , final String signType , final IBoolListener listener){
        // Cancels an earlier unsign request still in flight.
        unSubscribe(mUnSignDisposable);
        checkRequiedParams();

        listener.onBeforeReq();
        final UnSignApi unSignApi = RequestManager.getUnSignApi();
        // As in payAndSign, the token check is delayed into flatMap so that an empty token arrives
        // as a NullTokenException in the error consumer.
        mUnSignDisposable = Observable.just(1)
                .flatMap(new Function<Object, Observable<StrResponce>>() {
                    @Override
                    public Observable<StrResponce> apply(Object o) throws Exception {
                        if(TextUtils.isEmpty(accessToken)){
                            return Observable.error(new CycleException.NullTokenException());
                        }
                        Observable<StrResponce> unsign = unSignApi.unsign(mPartner, mPartnerSignNo, accessToken , timestamp, sign, signType);
                        return unsign;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StrResponce>() {
                    @Override
                    public void accept(StrResponce strResponce) throws Exception {
                        String message = strResponce.getMessage();
                        int code;

                        try {
                            code = Integer.parseInt(strResponce.getCode());
                        }catch (Exception e){
                            code = Codes.CODE_UNKOWN_ERROR;
                            message = message + " " + e.getMessage();
                        }

                        // An OK code with a null or empty value still calls onSuccess, with false.
                        if(code == Codes.CODE_RESPONSE_OK){
                            // Only the value "success", in any case, counts as unsigned; "SUCCESS"
                            // gives true, while null or any other text gives false.
                            boolean unSignSuccess = "success".equalsIgnoreCase(strResponce.getValue());
                            listener.onSuccess(unSignSuccess);
                        }else {
                            listener.onFailed(code, message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handErrorResponce(throwable , listener);
                    }
                });
        addSubscribe(mUnSignDisposable);
    }

    /**
     * Turns any request error into one onFailed call, starting from the unknown-error code and the
     * throwable's own message, and changing them by error type.
     */
    private void handErrorResponce(Throwable throwable , IBaseListener listener){
        int code = Codes.CODE_UNKOWN_ERROR;
        String message = throwable.getMessage();

        // For HTTP errors the error body is read as JSON, and which keys it has decides the code
        // and message.
        if (throwable instanceof HttpException) {

            Response response = ((HttpException) throwable).response();
            if(response != null){
                ResponseBody errorBody = response.errorBody();
                if(errorBody != null){
                    try{
                        // A body that is not JSON jumps to the outer catch, keeping the
                        // unknown-error code with the parse error as message.
                        JSONObject errorObj = new JSONObject(errorBody.string());
                        String errorCode = null;
                        // JSONObject.getString throws when the key is missing, so errorCode stays
                        // null and the branch below is used.
                        try {
                            errorCode = errorObj.getString("code");
                        }catch (Exception e){}
                        // With no "code" key the HTTP status is used; for example, status 401 with
                        // error "invalid_token" and error_description "expired" gives code 401 and
                        // message "invalid_token:expired".
                        if(TextUtils.isEmpty(errorCode)){
                            code = response.code();
                            message = errorObj.getString("error") + ":" + errorObj.getString("error_description");
                        }else {
                            // A "code" that is not a number keeps the unknown-error code, while
                            // the message still comes from "message".
                            try {
                                code = Integer.parseInt(errorCode);
                            }catch (Exception e){}
                            message = errorObj.getString("message");
                        }
                    }catch (Exception e){
                        // Also reached when "error", "error_description" or "message" is missing,
                        // so the message names the missing key and the code is whatever was set
                        // before.
                        message = e.getMessage();
                    }
                }
            }
        } else if (throwable instanceof IOException) {
            // IO errors such as a lost connection keep the throwable's own message.
            code = Codes.CODE_IO_ERROR;
        } else if (throwable instanceof CycleException.ExceptionWrapper) {
            // Wrapped errors, such as the empty-token case, carry their own code and message.
            CycleException.ExceptionWrapper exceptionWrapper = (CycleException.ExceptionWrapper) throwable;
            code = exceptionWrapper.getCode();
            message = exceptionWrapper.getMessage();
        }

        // Any other throwable reaches here unchanged, with the unknown-error code and its own
        // message.
        listener.onFailed(code, message);
    }

    /**
     * Called before onBeforeReq by every request, so a missing partner value throws to the caller
     * instead of reaching the listener.
     */
    private void checkRequiedParams(){
        if(TextUtils.isEmpty(mPartner)){
            throw new IllegalArgumentException("partner 不能为空。");
        }
        if(TextUtils.isEmpty(mPartnerSignNo)){
            throw new IllegalArgumentException("partnerSignNo 不能为空。");
        }
    }

}
