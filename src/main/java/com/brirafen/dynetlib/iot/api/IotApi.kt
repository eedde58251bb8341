/*
 * Declares two Retrofit JSON POST calls, device authorization and ping, each sending a prebuilt
 * body and wrapping its result in IotResponse. Because both paths start with a slash, they resolve
 * from the root of the base URL's host.
 */
package com.brirafen.dynetlib.iot.api

import com.brirafen.dynetlib.bean.base.IotResponse
import com.brirafen.dynetlib.bean.result.IotHeartResult
import com.brirafen.dynetlib.bean.result.IotInitResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface IotApi {

    /**
     * /Device/Authorize
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/Device/Authorize")
    fun authorize(@Body requestBody: RequestBody): Observable<IotResponse<IotInitResult>>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/Device/Ping")
    fun ping(@Body requestBody: RequestBody): Observable<IotResponse<IotHeartResult>>


}
