/*
 * Adds a fixed Basic Authorization header to every request that passes through this OkHttp
 * interceptor.
 */
package com.example.diyi.network.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder authorised = chain.request()
                .newBuilder();
        //添加授权的头
        authorised.addHeader("Authorization", "Basic YWRtaW46YWRtaW4=");
        // addHeader appends rather than replaces, so an existing Authorization header stays
        // alongside this one.
        return chain.proceed(authorised.build());
    }
}
