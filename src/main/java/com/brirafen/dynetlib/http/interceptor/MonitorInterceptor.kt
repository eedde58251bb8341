/*
 * Tags every outgoing request and, unless its path is excluded, adds trace and auth headers and
 * records the outcome. The URL path key from MonitorHelper drives exclusion, sampling and the
 * record. record queues a MonitorVo on DyMonitor with error code 0 for HTTP 200 and 1 otherwise.
 * Timeouts, unknown hosts and repeated 500 responses are reported to DyRequestApi.onUrlError.
 */
package com.brirafen.dynetlib.http.interceptor

import com.brirafen.dynetlib.bean.db.MonitorVo
import com.brirafen.dynetlib.db.controller.MonitorController
import com.brirafen.dynetlib.http.DyRequestApi
import com.brirafen.dynetlib.monitor.DyMonitor
import com.brirafen.dynetlib.monitor.MonitorHelper
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

class MonitorInterceptor : Interceptor {

    /**
     * Counts HTTP 500 responses over the life of this instance and is shared by all requests
     * passing through it; from the tenth one on, each 500 also calls onUrlError.
     */
    private var failureCount = 0

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val helper = MonitorHelper
        val urlKey = helper.extractPath(request.url().toString())
        val updateRequest = request.newBuilder()

        updateRequest.header("HttpVersion", String.format("Android_SmartBox_%s", "1.0.3"))

        val timeStamp = System.currentTimeMillis()
        val traceId = helper.buildDeviceSign(timeStamp)
        val parentId = helper.buildTimeSign(timeStamp)
        val excluded = helper.isExcludedUrl(urlKey, DyMonitor.getInstance().excludes)
        if (!excluded) {
            val sampled = MonitorController.checkIsNeedSampleData(
                timeStamp,
                urlKey,
                DyMonitor.getInstance().maxSamples) ?: 0
            // Follows the W3C traceparent layout version-traceId-parentId-flags; a sample result
            // of 1 gives flags 01, and a null result falls back to 00.
            updateRequest.addHeader("traceparent", "00-$traceId-$parentId-0$sampled")
        }

        if (!excluded && "" != DyRequestApi.getInstance().token) {
            updateRequest.addHeader("Authorization", "Bearer " + DyRequestApi.getInstance().token)
        }

        val finalRequest = updateRequest.build()
        // Excluded requests only get the HttpVersion header and are neither timed nor recorded.
        if (excluded) {
            return chain.proceed(finalRequest)
        }

        fun record(errorCode: Int, errorMessage: String) {
            val responseTimeStamp = System.currentTimeMillis()
            val rtt = responseTimeStamp - timeStamp
            // Only round trips from 1 ms to 60,000 ms are queued; a 0 ms call or a 75 s call is
            // dropped.
            if(rtt>=1 && rtt <=60*1000){
                val monitor = MonitorVo(
                    parentId, urlKey, traceId, parentId, 1, errorCode,
                    rtt, rtt, rtt, timeStamp, responseTimeStamp, errorMessage, 0
                )
                DyMonitor.getInstance().enqueueMonitor(monitor)
            }

        }

        val response: Response
        try {
            response = chain.proceed(finalRequest)
        } catch (e: Throwable) {
            try {
                if (e is SocketTimeoutException || e is UnknownHostException) {
                    DyRequestApi.getInstance().onUrlError(request.url().toString())
                }
            } finally {
                // The finally makes sure the failure is recorded even if onUrlError throws; the
                // original exception is then rethrown to the caller.
                record(1, e.toString())
            }
            throw e
        }

        val statusCode = response.code()
        return if (200 == statusCode) {
            record(0,"")
            response
        } else {
            if (500 == statusCode) {
                failureCount++
                if (failureCount >= 10) {
                    DyRequestApi.getInstance().onUrlError(request.url().toString())
                }
            }
            record(1,"HttpError，responseCode=$statusCode")
            response
        }
    }
}
