/*
 * Declares the order endpoints that ApiManager.getOrderApi binds to the business-center base URL.
 * Each posts a caller-built JSON RequestBody and yields an Observable of HttpResponse, ready for
 * ApiManager.handleResponse to switch threads and unwrap.
 */
package com.example.diyi.api.service;

import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.base.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OrderService {

    /**
     * 确认快递出柜.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/V2/SendOrder/ConfirmExpressOutByPassword")
    Observable<HttpResponse<ConfirmExpressOutByPasswordEntity>> confirmExpressOut(@Body RequestBody jsonBody);

    /**
     * 申请快递出柜.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/V2/SendOrder/ApplyExpressOutByPassword")
    Observable<HttpResponse<ApplyExpressOutByPasswordEntity>> applyExpressOut(@Body RequestBody jsonBody);

    /**
     * Unlike the two password calls, this one carries only a BaseEntity payload, so after
     * unwrapping callers mainly learn success or get an ApiException.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/V2/SendOrder/SubmitExpressOut")
    Observable<HttpResponse<BaseEntity>> submitExpressOut(@Body RequestBody jsonBody);
}
