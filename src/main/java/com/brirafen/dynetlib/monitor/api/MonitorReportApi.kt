package com.brirafen.dynetlib.monitor.api

import com.brirafen.dynetlib.bean.base.HttpResponse
import com.brirafen.dynetlib.bean.result.MonitorEventResult
import com.brirafen.dynetlib.bean.result.StarMonitorResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 监控数据上报；路径含 Report/Transport、Trace/Report 的请求本身不被监控
 */
interface MonitorReportApi {

    @POST("Trace/Report")
    fun reportStarEvents(@Body requestBody: RequestBody): Observable<StarMonitorResult>

    @POST("Report/Transport")
    fun reportEvents(@Body requestBody: RequestBody): Observable<HttpResponse<MonitorEventResult>>
}
