/*
 * Collects monitor records and app events, stores them through the database controllers, and
 * uploads them to a report service on a background schedule. start must run first: it picks the
 * report format from the base URL, builds the report and router APIs, creates the database helper,
 * and starts a single-thread executor and a one-thread scheduler. enqueueMonitor and
 * recordAppEvent hand rows to the executor as MonitorInsertTask, so inserts run off the caller's
 * thread in submission order. Every 20 seconds the scheduler runs maintenance, then uploads
 * monitor events, then app events. Successful monitor uploads can reset interval, maxSamples and
 * excludes.
 */
package com.brirafen.dynetlib.monitor

import android.content.Context
import android.util.Log
import com.brirafen.dynetlib.bean.db.AppMonitorVo
import com.brirafen.dynetlib.bean.db.MonitorVo
import com.brirafen.dynetlib.bean.request.MonitorParams
import com.brirafen.dynetlib.bean.request.StarMonitorRequest
import com.brirafen.dynetlib.bean.result.MonitorEventResult
import com.brirafen.dynetlib.bean.result.StarMonitorResult
import com.brirafen.dynetlib.bean.router.RouterResponse
import com.brirafen.dynetlib.bean.router.ServiceItem
import com.brirafen.dynetlib.bean.router.ServiceModel
import com.brirafen.dynetlib.bean.router.ServiceRequest
import com.brirafen.dynetlib.db.MySQLiteOpenHelper
import com.brirafen.dynetlib.db.controller.AppMonitorController
import com.brirafen.dynetlib.db.controller.MonitorController
import com.brirafen.dynetlib.http.DyRequestApi
import com.brirafen.dynetlib.http.client.HttpResponseTransformers
import com.brirafen.dynetlib.http.observer.ApiObserver
import com.brirafen.dynetlib.monitor.api.MonitorReportApi
import com.brirafen.dynetlib.monitor.api.RouterApi
import com.brirafen.dynetlib.monitor.callback.MonitorCallback
import app.net.util.JsonRequestBuilder
import com.google.gson.Gson
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

class DyMonitor : MonitorCallback {
    companion object {
        /**
         * Built on the first getInstance call under a lock, so concurrent first callers share one
         * object.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DyMonitor() }

        fun getInstance(): DyMonitor = instanceLazy
    }

    private var scheduler: ScheduledExecutorService? = null
    private var executor: ExecutorService? = null
    /**
     * Epoch millis of the last purge and last unlock; starting at zero makes both run on the first
     * scheduler tick.
     */
    private var lastCleanupTime: Long = 0
    private var lastUnlockTime: Long = 0
    private var api: MonitorReportApi? = null
    /**
     * 1 selects the star format (starRequest with reportStarEvents); 0 selects MonitorParams with
     * reportEvents.
     */
    private var monitorType: Int = 0
    private var starRequest: StarMonitorRequest? = null
    private var params: MonitorParams? = null

    /**
     * Milliseconds, passed to MonitorController.insertMonitorVo for each monitor row; replaced by
     * the server period times 1000 after a successful upload.
     */
    var interval: Int = 60000
    var maxSamples: Int = 1 // 采样次数
    /**
     * Set only from the data of a successful star-format response.
     */
    var excludes: String? = null
    var context: Context? = null
        private set

    fun setTimeout(timeout: Int) {
    }

    fun setMaxErrors(maxErrors: Int) {
    }

    /**
     * Returns 0 on every path. A repeat call swaps the APIs and request data but keeps the
     * existing executor, and keeps the running schedule unless the scheduler has stopped.
     */
    override fun start(
        mContext: Context,
        mBaseUrl: String,
        params: StarMonitorRequest,
        debug: Boolean
    ): Int {

        this.context = mContext
        // Exact string equality picks mode 1; any other base URL, even one differing only by a
        // trailing slash, gets mode 0 and a MonitorParams built from appName and appId.
        monitorType = when (mBaseUrl) {
            "https://monitor.example:6600" -> {
                starRequest = params
                1
            }

            else -> {
                this.params = MonitorParams(params.appName, params.appId)
                0
            }
        }

        // Both branches build the same MonitorReportApi; debug only adds a body-level logging
        // interceptor, which the router API below never gets.
        api = if (debug) {
            // 实例化日志拦截器并设置拦截级别为BODY
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            DyRequestApi.getInstance().createService(
                MonitorReportApi::class.java,
                mBaseUrl,
                arrayOf<Interceptor>(logging),
            ) as MonitorReportApi
        } else {
            DyRequestApi.getInstance().createService(
                MonitorReportApi::class.java,
                mBaseUrl,
                emptyArray<Interceptor>(),
            ) as MonitorReportApi
        }

        routerApi = DyRequestApi.getInstance().createService(RouterApi::class.java, mBaseUrl, emptyArray<Interceptor>())
        serviceRequest = ServiceRequest(params.appId, null, params.clientId, null, null)
        // Only the side effect is used; the returned helper is discarded.
        MySQLiteOpenHelper.getInstance(mContext)
        // Reused across start calls, so queued inserts keep their order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }

        // A scheduler is created only when none exists or the old one has stopped, so repeated
        // start calls don't stack extra jobs.
        val restartRequired =
            scheduler == null || scheduler!!.isShutdown || scheduler!!.isTerminated
        if (restartRequired) {
            scheduler = Executors.newScheduledThreadPool(1)
            // Runs at once, then 20000 ms after each run ends. The catch matters: an exception
            // escaping a scheduleWithFixedDelay task cancels all its later runs.
            scheduler?.scheduleWithFixedDelay({
                try {
                    maintainRecords()
                    uploadMonitorEvents()
                    uploadAppEvents()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 0, 20000, TimeUnit.MILLISECONDS)
        }
        return 0
    }

    /**
     * Does nothing until start has created the executor.
     */
    override fun enqueueMonitor(vo: MonitorVo) {
        executor?.submit(MonitorInsertTask(vo))
    }

    /**
     * ss and st are start and end millis; e.g. ss 1000 and st 1250 give cost, max and min time of
     * 250. ws becomes the error count for a single call.
     */
    override fun recordAppEvent(name: String, ss: Long, st: Long, ws: Int, errorMsg: String) {
        val timeSign = MonitorHelper.buildTimeSign(ss)
        val responseTime = st - ss
        val appMonitorVo = AppMonitorVo(
            eventId = timeSign,
            name = name,
            traceId = MonitorHelper.buildDeviceSign(st),
            requestId = timeSign,
            monitorType = 1,
            totalNum = 1,
            errorNum = ws,
            costTime = responseTime,
            maxTime = responseTime,
            minTime = responseTime,
            startTime = ss,
            // 结束时间
            endTime = st,
            errorMsg = errorMsg,
            upflag = 0
        )
        // Type 1 sends the row to AppMonitorController with a fixed 60000 instead of interval.
        executor?.submit(MonitorInsertTask(1, appMonitorVo))
    }


    private fun maintainRecords() {
        val now = System.currentTimeMillis()
        // Two days: 2 * 24 * 3600000 = 172800000 ms.
        val retentionMillis: Long = 2 * 24 * 3600000

        // At most every ten minutes, refresh the service list and call unlockMonitorUpfalg on both
        // controllers, the counterpart of the lockMonitorUpfalg calls made when an upload fails.
        if (now - lastUnlockTime > 10 * 60000) {
            lastUnlockTime = now
            // 拉取接口域名
            fetchServiceList()
            MonitorController.unlockMonitorUpfalg()
            AppMonitorController.unlockMonitorUpfalg()
        }
        // Hourly, delete receives now minus two days; e.g. now 1000000000000 passes 999827200000.
        if (now - lastCleanupTime > 3600000) {
            lastCleanupTime = now
            MonitorController.delete(lastCleanupTime - retentionMillis)
            AppMonitorController.delete(lastCleanupTime - retentionMillis)
        }
    }

    private var routerApi: RouterApi? = null
    private var serviceRequest: ServiceRequest? = null

    /**
     * routerApi is created by start; before that the method returns without a request.
     */
    private fun fetchServiceList() {
        // Before start, routerApi is null and no request is made.
        if (routerApi == null) {
            return
        }
        val json = Gson().toJson(serviceRequest)
        val body = JsonRequestBuilder.toRequestBody(json)
        val fetchServicesObs = routerApi?.getServices(body)

        fetchServicesObs
            ?.compose(HttpResponseTransformers.schedulers())
            ?.subscribe(object : ApiObserver<RouterResponse<ServiceModel>>() {
                override fun onSuccess(result: RouterResponse<ServiceModel>) {
                    // Both 0 and 200 count as success; other codes leave the service list
                    // unchanged.
                    if (result.code == 0 || result.code == 200) {
                        val mlist: MutableList<ServiceItem> = mutableListOf()
                        var serverUrls = ""
                        var newUrls = ""

                        val maxList = result.data?.services
                        // 确认是否有变化
                        if (result.data != null && maxList != null) {
                            for (item in maxList) {
                                // 域名有效判断
                                if ((item.address?.length ?: 0) > 0) {
                                    mlist.add(item)
                                    newUrls += item.address
                                }
                            }
                        }
                        val serviceList = DyRequestApi.getInstance().serviceItems
                        // The current items, minus the one named defUrl, are concatenated the same
                        // way, so the comparison is order-sensitive: the same addresses in another
                        // order count as a change.
                        for (item in serviceList) {
                            if ((item.address?.length ?: 0) > 0 && item.name != "defUrl") {
                                serverUrls += item.address
                            }
                        }

                        // 服务地址有变化
                        if (serverUrls != newUrls && mlist.isNotEmpty()) {
                            // An empty result never replaces the current services, even when the
                            // strings differ.
                            DyRequestApi.getInstance().updateServiceList(mlist)
                        }
                    }
                }

                override fun onError2(code: Int, errorMsg: String) {
                    Log.e("getRealmNameList", errorMsg)
                }
            })
    }

    /**
     * All pending app rows go in one request; on success or failure only the first row's EventId
     * is passed to delete or lockMonitorUpfalg.
     */
    private fun uploadAppEvents() {
        val appEvents = AppMonitorController.needUploadMonitorEvents
        if (appEvents.isEmpty()) return
        if (monitorType == 1) {
            val request = StarMonitorRequest(
                starRequest?.appName + "_主板",
                starRequest?.appId + "_board",
                starRequest?.clientId
            )
            request.builders = appEvents
            val json = Gson().toJson(request)
            val body = JsonRequestBuilder.toRequestBody(json)
            val obs = api?.reportStarEvents(body)
            // Star reports are subscribed without the schedulers or unwrap transformers, so the
            // observer gets the raw StarMonitorResult.
            obs?.subscribe(object : ApiObserver<StarMonitorResult>() {
                override fun onSuccess(result: StarMonitorResult) {
                    AppMonitorController.delete(appEvents[0].EventId)
                }

                override fun onError2(code: Int, errorMsg: String) {
                    // Pre-increment bumps lockNum on the in-memory row and passes the new value;
                    // e.g. 2 becomes 3.
                    AppMonitorController.lockMonitorUpfalg(
                        appEvents[0].EventId,
                        ++appEvents[0].lockNum
                    )
                }
            })
        } else {
            // A null params gives the same "null" prefixes as in the star branch.
            val req = MonitorParams(params?.appName + "_主板", params?.appId + "_board")
            req.list = appEvents

            val obs = api?.reportEvents(JsonRequestBuilder.toRequestBody(Gson().toJson(req)))
            obs?.compose(HttpResponseTransformers.unwrapResponse())
                ?.subscribe(object : ApiObserver<MonitorEventResult>() {
                    override fun onSuccess(result: MonitorEventResult) {
                        AppMonitorController.delete(appEvents[0].EventId)
                    }

                    override fun onError2(code: Int, errorMsg: String) {
                        AppMonitorController.lockMonitorUpfalg(
                            appEvents[0].EventId,
                            ++appEvents[0].lockNum
                        )
                    }
                })
        }
    }

    private fun uploadMonitorEvents() {
        val events = MonitorController.needUploadMonitorEvents
        if (events.isEmpty()) return
        if (monitorType != 1) {
            // The shared params object is reused; its list is overwritten each pass.
            params?.list = events
            val bodyJson = Gson().toJson(params)
            api?.reportEvents(JsonRequestBuilder.toRequestBody(bodyJson))
                ?.compose(HttpResponseTransformers.unwrapResponse())
                ?.subscribe(object : ApiObserver<MonitorEventResult>() {
                    override fun onSuccess(result: MonitorEventResult) {
                        // period is in seconds; e.g. 60 gives interval 60000, used by later
                        // monitor inserts.
                        interval = result.period * 1000
                        setMaxErrors(result.maxErrors)
                        maxSamples = result.maxSamples
                        MonitorController.delete(events[0].EventId)
                    }

                    override fun onError2(code: Int, errorMsg: String) {
                        MonitorController.lockMonitorUpfalg(events[0].EventId, ++events[0].lockNum)
                    }
                })
        } else {
            // starRequest is reused; builders is replaced by this pass's rows.
            starRequest?.builders = events
            val bodyJson = Gson().toJson(starRequest)
            val responseObs = api?.reportStarEvents(JsonRequestBuilder.toRequestBody(bodyJson))
            responseObs?.subscribe(object : ApiObserver<StarMonitorResult>() {
                override fun onSuccess(result: StarMonitorResult) {
                    val inner = result.data
                    // With null data the settings stay as they were, but the rows are still
                    // deleted.
                    if (inner != null) {
                        interval = inner.period * 1000
                        maxSamples = inner.maxSamples
                        setMaxErrors(inner.maxErrors)
                        setTimeout(inner.timeout)
                        excludes = inner.excludes
                    }
                    MonitorController.delete(events[0].EventId)
                }

                override fun onError2(code: Int, errorMsg: String) {
                    MonitorController.lockMonitorUpfalg(events[0].EventId, ++events[0].lockNum)
                }
            })
        }
    }

    //#region 内部任务类
    inner class MonitorInsertTask : Runnable {
        /**
         * 1 means an app event; any other value, including the default 0 from the MonitorVo
         * constructor, means a monitor row.
         */
        private var uploadType: Int = 0

        private var monitorVo: MonitorVo? = null
        private var appVo: AppMonitorVo? = null

        constructor(m: MonitorVo) {
            this.monitorVo = m
        }

        constructor(type: Int, appMonitorVo: AppMonitorVo) {
            this.uploadType = type
            this.appVo = appMonitorVo
        }

        override fun run() {
            if (uploadType != 1) {
                // interval is read when the task runs, not when it was queued, so a server update
                // in between applies.
                monitorVo?.let { MonitorController.insertMonitorVo(it, interval) }
            } else {
                appVo?.let { AppMonitorController.insertMonitorVo(it, 60000) }
            }
        }
    }
    //#endregion 内部任务类
}
