/*
 * Lazily builds two Retrofit services, for message and express endpoints, whose base addresses
 * come from settings. Each has its own OkHttpClient and shares the Gson converter and RxJava2 call
 * adapter factories. Both clients disable retry on connection failure, use 15-second connect, read
 * and write timeouts, and add AuthInterceptor before body logging.
 */
package com.example.diyi.api;

import com.example.diyi.BaseApplication;
import com.example.diyi.network.auth.AuthInterceptor;
import com.example.diyi.api.service.ExpressService;
import com.example.diyi.api.service.MessageService;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();

    private static MessageService messageService;
    private static ExpressService expressService;

    /**
     * Built only on the first call and never rebuilt, so a change to router_message_url takes
     * effect only once this field is empty again, as in a new process.
     */
    public static MessageService getMessageService() {
        if(messageService == null) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.retryOnConnectionFailure(false);
            okHttpBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
            okHttpBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
            okHttpBuilder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
            // Interceptors run in the order added, so the logger sees the request as
            // AuthInterceptor leaves it.
            okHttpBuilder.addInterceptor(new AuthInterceptor());

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpBuilder.addInterceptor(logging);

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpBuilder.build())
                    .baseUrl(ApiManager.getAddress(BaseApplication.getInstance(), "router_message_url", "http://192.168.1.1:9999/"))
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();

            messageService = retrofit.create(MessageService.class);
        }

        return messageService;
    }

    /**
     * Same client setup as getMessageService, but keyed by router_url and cached in its own field.
     */
    public static ExpressService getExpressService() {
        if(expressService == null) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.retryOnConnectionFailure(false);
            okHttpBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
            okHttpBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
            okHttpBuilder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
            okHttpBuilder.addInterceptor(new AuthInterceptor());

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpBuilder.addInterceptor(logging);

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpBuilder.build())
                    .baseUrl(ApiManager.getAddress(BaseApplication.getInstance(), "router_url", "http://192.168.1.1/"))
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();

            expressService = retrofit.create(ExpressService.class);
        }

        return expressService;
    }
}
