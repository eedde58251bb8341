/*
 * Declares the endpoints used by RetrofitFactory's express client: a GET of the status log and two
 * form-encoded POSTs whose fields come from the caller's map. Each returns a raw ResponseBody
 * Call, so execution and parsing are left to the caller.
 */
package com.example.diyi.api.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ExpressService {

    @Headers({
            "Content-Type: text/html",
            "Accept: */*"
    })
    @GET("/Status_Log.asp")
    Call<ResponseBody> fetchStatusLog();


    @Headers({
            "Content-Type: text/html",
            "Accept: */*"
    })
    @FormUrlEncoded
    @POST("/applyuser.cgi")
    Call<ResponseBody> applyUser(@FieldMap Map<String, Object> data);

    @Headers({
            "Content-Type: text/html",
            "Accept: */*"
    })
    @FormUrlEncoded
    @POST("/apply.cgi")
    Call<ResponseBody> applyExpress(@FieldMap Map<String, Object> data);
}
