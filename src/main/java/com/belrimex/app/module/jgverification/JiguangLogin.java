/*
 * Wraps the JVerification SDK's one-tap phone login in RxJava: a network support check, a token
 * request and an auth-page login. getToken and loginAuth each start their SDK call when
 * subscribed, then emit one result object and complete. Any SDK result code other than the single
 * one each method accepts becomes a failed result instead of an error. loginAuth checks network
 * support first and fails at once without calling the SDK login.
 */
package com.belrimex.app.module.jgverification;

import android.content.Context;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class JiguangLogin {

    public Boolean isNetworkSupport(Context context){
        return JVerificationInterface.checkVerifyEnable(context);
    }

    public Observable<TokenRsp> getToken(Context context){

        return Observable.create(new ObservableOnSubscribe<TokenRsp>() {
            @Override
            public void subscribe(ObservableEmitter<TokenRsp> emitter) throws Exception {
                // 5000 is the timeout passed to the SDK; only result code 2000 counts as success,
                // with content taken as the token.
                JVerificationInterface.getToken(context, 5000, new VerifyListener() {
                    @Override
                    public void onResult(int code, String content, String operator) {
                        if(code == 2000){
                            emitter.onNext(new TokenRsp(true,content));
                            emitter.onComplete();
                        }else{
                            // On failure the SDK's content is replaced by a fixed text, so the
                            // cause is not passed on.
                            emitter.onNext(new TokenRsp(false,"token fail"));
                            emitter.onComplete();
                        }
                    }
                });
            }
        });

    }

    public Observable<LoginRsp> loginAuth(Context context){
        return Observable.create(new ObservableOnSubscribe<LoginRsp>() {
            @Override
            public void subscribe(ObservableEmitter<LoginRsp> emitter) throws Exception {
                // An unsupported network ends the stream here, before settings are built or the
                // SDK is called.
                boolean support = isNetworkSupport(context);
                if(!support){
                    emitter.onNext(new LoginRsp(false,"网络不支持"));
                    emitter.onComplete();
                    return;
                }

                LoginSettings settings = new LoginSettings();
                settings.setAutoFinish(true);
                // 15 * 1000 gives 15000, three times the value getToken passes.
                settings.setTimeout(15*1000);
                settings.setAuthPageEventListener(new AuthPageEventListener() {
                    @Override
                    public void onEvent(int i, String s) {
                    }
                });
                JVerificationInterface.checkVerifyEnable(context);

                JVerificationInterface.loginAuth(context, settings, new VerifyListener(){
                    @Override
                    public void onResult(int code, String content, String operator) {
                        // Only code 6000 is success; on failure content still goes into the token
                        // field, so callers must check success before using the token.
                        if(code == 6000) {
                            Logger.d("MainActivity", "code=" + code + " ,operator=" + operator);
                            emitter.onNext(new LoginRsp(true, content));
                            emitter.onComplete();
                        }else{
                            Logger.d("MainActivity", "code=" + code + ", message=" + content);
                            emitter.onNext(new LoginRsp(false, content));
                            emitter.onComplete();
                        }
                    }
                });
            }
        });

    }
}
