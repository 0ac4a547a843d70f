/*
 * Wraps a single OkHttpClient for asynchronous GET and JSON POST calls. The constructor builds the
 * client once, with a cookie jar kept in SharedPreferences and DNS lookups routed through ApiDns,
 * so every request made through one instance shares those cookies and that resolver.
 */
package com.belrimex.app.module.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.belrimex.app.module.util.JsonUtil;
import com.orhanobut.logger.Logger;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil {
    private OkHttpClient client;

    /**
     * Every post body is sent with this type, JSON encoded as UTF-8.
     */
    private MediaType JSON   = MediaType.parse("application/json; charset=utf-8");
    public HttpUtil(
            Context context

            ) {
        // persistent cookie
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        builder.dns(new ApiDns());
        client = builder.build();

    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once and OkHttp calls the callback on its own worker thread, not the
        // UI thread.
        client.newCall(request).enqueue(callback);
    }

    public void post(String url, Object object, Callback callback) {
        // The whole object goes through JsonUtil, and the resulting string is logged and then sent
        // unchanged as the body.
        String data = JsonUtil.stringify(object);
        Logger.d("HttpUtil post url = " + url + ", data = " + data);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, data))
                .build();
        client.newCall(request).enqueue(callback);
    }
}
