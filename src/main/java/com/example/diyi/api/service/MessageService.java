/*
 * A single GET of /messages returning the raw body; the caller supplies the value of the query
 * parameter named _.
 */
package com.example.diyi.api.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MessageService {
    /**
     * 获取消息
     */
    @Headers({
            "Content-Type: text/html",
            "Accept: */*"
    })
    @GET("/messages")
    Call<ResponseBody> fetchMessages(@Query("_") String param);

}
