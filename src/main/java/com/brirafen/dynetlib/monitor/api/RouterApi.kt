package com.brirafen.dynetlib.monitor.api

import com.brirafen.dynetlib.bean.router.RouterResponse
import com.brirafen.dynetlib.bean.router.ServiceModel
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 拉取业务服务地址列表
 */
interface RouterApi {

    @POST("Router/Services")
    fun getServices(@Body requestBody: RequestBody): Observable<RouterResponse<ServiceModel>>
}
