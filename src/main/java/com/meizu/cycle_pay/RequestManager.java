/*
 * Builds the Retrofit service for each request type on first use and keeps it for later calls.
 * Each service gets its own Retrofit instance, built on the same base URL, a shared Gson converter
 * and a shared RxJava2 call adapter, so every API method returns an Observable.
 */
package com.meizu.cycle_pay;

import com.meizu.cycle_pay.api.PayAndSignApi;
import com.meizu.cycle_pay.api.QueryApi;
import com.meizu.cycle_pay.api.UnSignApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManager {

    /**
     * The two factories are created once and shared by every Retrofit instance built below.
     */
    private static GsonConverterFactory sGsonConverterFactory = GsonConverterFactory.create();
    private static RxJava2CallAdapterFactory sRxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();

    private static QueryApi sQueryApi;
    private static PayAndSignApi sPayAndSignApi;
    private static UnSignApi sUnSignApi;

    public static QueryApi getQueryApi(){
        if(sQueryApi == null){
            sQueryApi = getRetrofit().create(QueryApi.class);
        }
        return sQueryApi;
    }

    public static PayAndSignApi getPayAndSignApi(){
        if(sPayAndSignApi == null){
            sPayAndSignApi = getRetrofit().create(PayAndSignApi.class);
        }
        return sPayAndSignApi;
    }

    public static UnSignApi getUnSignApi(){
        if(sUnSignApi == null){
            sUnSignApi = getRetrofit().create(UnSignApi.class);
        }
        return sUnSignApi;
    }

    /**
     * Builds a new Retrofit on each call, which happens only when a service is first created.
     */
    private static Retrofit getRetrofit(){
        return new Retrofit.Builder()
                .baseUrl("https://pay.vendor.example/")
                .addConverterFactory(sGsonConverterFactory)
                .addCallAdapterFactory(sRxJava2CallAdapterFactory)
                .build();
    }

}
