/*
 * Holds one process-wide list of server addresses, picks the active base URL from it and tells a
 * UrlListener each time that URL is switched. init must run first: it stores the Context, sets
 * HttpConfig's release flag and cache folder, and without it openIot and openMonitor only log an
 * error. updateServiceList replaces the list, appends defaultUrl when it is missing, and makes the
 * first entry current. onUrlError moves to the next http address after the current one, wrapping
 * to the first. Companion helpers unwrap response observables and write a ResponseBody to a file
 * off the main thread, while createService builds service proxies through ApiFactory.create2.
 */
package com.brirafen.dynetlib.http

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import app.sysinfo.SystemInfo
import com.brirafen.dynetlib.bean.base.IotResponse
import com.brirafen.dynetlib.bean.request.DeviceInfo
import com.brirafen.dynetlib.bean.request.StarMonitorRequest
import com.brirafen.dynetlib.bean.result.IotInitResult
import com.brirafen.dynetlib.bean.router.ServiceItem
import com.brirafen.dynetlib.http.callback.FileCallback
import com.brirafen.dynetlib.http.client.ApiFactory
import com.brirafen.dynetlib.http.client.IotResponseTransformers
import com.brirafen.dynetlib.http.config.HttpConfig
import com.brirafen.dynetlib.http.download.DownloadCallback
import com.brirafen.dynetlib.http.observer.BaseApiObserver
import com.brirafen.dynetlib.http.url.UrlListener
import com.brirafen.dynetlib.iot.DyIotLink
import com.brirafen.dynetlib.iot.callback.IotResultListener
import com.brirafen.dynetlib.monitor.DyMonitor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.ResponseBody
import java.io.File
import kotlin.LazyThreadSafetyMode

class DyRequestApi {

    companion object {

        /**
         * SYNCHRONIZED lazy makes concurrent first calls from different threads share a single
         * instance.
         */
        private val sInstance: DyRequestApi by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DyRequestApi()
        }

        fun getInstance(): DyRequestApi {
            return sInstance
        }

        /**
         * A null input gives null. Otherwise the scheduler transformer is applied first and the
         * unwrap transformer second.
         */
        fun <T> applySchedulers(observable: Observable<IotResponse<T>>?): Observable<T>? {
            return observable?.compose(IotResponseTransformers.schedulers())
                    ?.compose(IotResponseTransformers.unwrapResponse())
        }

        /**
         * 保存文件
         *
         * @param destFileDir  文件保存目录
         * @param destFileName 文件名称
         */
        fun downloadFile(observable: Observable<ResponseBody>,
                         destFileDir: String, destFileName: String, mListener: DownloadCallback<File>) {
            // Subscription and the map both run on io, so saveFile writes the body off the main
            // thread; only delivery to FileObserver switches to the main thread. An exception
            // thrown by saveFile reaches FileObserver.onError.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(ResponseMapper(mListener, destFileDir, destFileName))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FileObserver(mListener))
        }

        /**
         * Adapts a FileCallback. The saved File goes to onSuccess; the 0 returned from
         * parseResponse is ignored by FileObserver.onResult.
         */
        fun downloadFile(observable: Observable<ResponseBody>, destFileDir: String, destFileName: String, callback: FileCallback) {
            downloadFile(observable, destFileDir, destFileName, object : DownloadCallback<File>() {
                override fun parseResponse(response: File): Int {
                    callback.onSuccess(response)
                    return 0
                }

                override fun onError(e: Throwable?) {
                    // A Throwable with no message falls back to its toString(), and a null e gives
                    // the text "null".
                    callback.onFail(e?.message ?: e.toString())
                }
            })
        }


        /**
         * Passed to map(): turns each response body into whatever File listener.saveFile returns
         * for the given folder and name.
         */
        private class ResponseMapper(private val listener: DownloadCallback<File>,
                                     private val destFileDir: String, private val destFileName: String)
            : Function<ResponseBody, File> {
            override fun apply(responseBody: ResponseBody): File {
                return mapToFile(responseBody)
            }

            fun mapToFile(responseBody: ResponseBody): File {
                return listener.saveFile(responseBody, destFileDir, destFileName)
            }
        }

        /**
         * Forwards observer events to the DownloadCallback: onResult to parseResponse, and onError
         * and onComplete to the listener only after the super call.
         */
        private class FileObserver(private val listener: DownloadCallback<File>) : BaseApiObserver<File>() {

            override fun onComplete() {
                super.onComplete()
                this.listener.onStart()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                this.listener.onError(e)
            }

            override fun onResult(t: File) {
                this.listener.parseResponse(t)
            }
        }

    }

    /**
     * Written only by updateServiceList. The serviceItems getter returns this same list as a
     * read-only List, so readers see later updates.
     */
    private val sServiceItem = mutableListOf<ServiceItem>()
    val serviceItems: List<ServiceItem>
        get() = sServiceItem

    private var urlListener: UrlListener? = null
    /**
     * reset() sets this back to an empty string.
     */
    var token: String = ""

    /**
     * Clears only the IoT token; currentUrl and the service list are left as they are.
     */
    fun reset() {
        token = ""
        urlListener?.onReset()
    }

    private var context: Context? = null
    /**
     * Setting defaultUrl also makes it currentUrl at once, replacing any address chosen earlier by
     * updateServiceList or onUrlError.
     */
    var defaultUrl: String? = null
        set(value) {
            field = value
            currentUrl = value
        }
    /**
     * Set only by the defaultUrl setter, updateServiceList and onUrlError; other callers can only
     * read it.
     */
    var currentUrl: String? = null
        private set

    fun init(context: Context, urlListener: UrlListener?): DyRequestApi {
        this.context = context
        // A build without FLAG_DEBUGGABLE sets releaseEnabled to true; a debuggable build sets it
        // to false.
        HttpConfig.releaseEnabled = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
        HttpConfig.cacheDir = context.cacheDir
        // A null listener keeps one set by an earlier init instead of clearing it.
        if (urlListener != null) this.urlListener = urlListener
        return this
    }

    /**
     * 更新模块地址
     */
    fun updateServiceList(list: MutableList<ServiceItem>) {
        // An empty list is ignored, leaving the previous list and currentUrl unchanged.
        if (list.isEmpty()) return

        sServiceItem.clear()
        sServiceItem.addAll(list)

        // A non-empty defaultUrl that no item matches is appended at the end, so it becomes the
        // last fallback.
        var isDefaultServer = false
        for (item in sServiceItem) {
            if (item.address == defaultUrl) {
                isDefaultServer = true
            }
        }
        if (!isDefaultServer) {
            if (defaultUrl != null && defaultUrl!!.isNotEmpty()) {
                val serviceItem = ServiceItem()
                serviceItem.address = defaultUrl
                serviceItem.name = "defUrl"
                sServiceItem.add(serviceItem)
            }
        }

        // The first entry always becomes the candidate, and a null address there leaves currentUrl
        // as it was. Example: list [A, B] with defaultUrl D becomes [A, B, D], and currentUrl
        // becomes A; the listener is told only if A differs.
        val newUrl = sServiceItem[0].address ?: return
        if (newUrl != currentUrl) {
            currentUrl = newUrl
            urlListener?.onUrlChanged(newUrl)
        }
    }

    /**
     * 域名异常回调
     */
    fun onUrlError(errorUrl: String) {
        // With no network, no switch is made.
        if (!SystemInfo.isNetworkAvailable(context)) {
            return
        }
        // An error is acted on only when errorUrl starts with the current base, so a late error
        // from a base that was already replaced causes no second switch. When currentUrl is null,
        // only an errorUrl starting with "-1" passes.
        val currentUrl = currentUrl ?: "-1"
        if (!errorUrl.startsWith(currentUrl)) {
            return
        }
        // The first pass takes the first http-prefixed address after the entry equal to
        // currentUrl. Example: with [A, B, C] and current B it picks C, and with current C it
        // finds nothing.
        var newUrl = ""
        var nextLock = false
        for (item in sServiceItem) {
            val address = item.address ?: ""
            if (nextLock && address.startsWith("http")) {
                newUrl = address
                break
            }
            if (item.address == this.currentUrl) {
                nextLock = true
            }
        }
        // The wrap-around pass takes the first http address. So current C in [A, B, C] moves to A,
        // and a currentUrl not in the list also lands on the first.
        if (newUrl.isEmpty()) {
            for (item in sServiceItem) {
                val address = item.address ?: ""
                if (address.startsWith("http")) {
                    newUrl = address
                    break
                }
            }
        }
        // The switch happens only for a found address that differs; a list with one http address
        // finds the current one again and keeps it.
        if (newUrl.isNotEmpty() && currentUrl != newUrl) {
            // The qualifier is needed because the local val currentUrl shadows the property.
            this@DyRequestApi.currentUrl = newUrl
            urlListener?.onUrlChanged(newUrl)
        }
    }

    /**
     * 初始化IOT和监控
     * @param httlUrl
     */

    fun openIot(httlUrl: String, params: DeviceInfo, isLan: Boolean, listener: IotResultListener<IotInitResult>?): DyRequestApi {
        // Only checks that init ran; the stored context is not passed to DyIotLink.
        if (this.context == null) {
            Log.e("DyRequestApi", "openFailed withOut DyRequestApi init")
        } else {
            DyIotLink.instance.initLink(httlUrl, params, isLan, listener)
        }
        return this
    }

    fun openMonitor(appName: String, appId: String, clientId: String, baseUrl: String, isLan: Boolean): DyRequestApi {
        if (this.context == null) {
            Log.e("DyRequestApi", "openFailed withOut DyRequestApi init")
        } else {
            // An empty baseUrl falls back to the built-in monitor address.
            DyMonitor.getInstance().start(context!!, if (baseUrl == "") "https://monitor.example:6600" else baseUrl, StarMonitorRequest(appName, appId, clientId), isLan)
        }
        return this
    }

    /**
     * 创建代理请求服务
     * @param service
     * @param baseUrl
     * @param childInterceptor
     * @param debugMode
     * @param <T>
     * @return
     */

    fun <T> createService(service: Class<T>, baseUrl: String, childInterceptor: Array<Interceptor>, debugMode: Boolean = false): T {
        // Passes a fixed timeout of 20000 to ApiFactory.create2, and debugMode defaults to false.
        return ApiFactory.create2(service, baseUrl, 20000, childInterceptor.asList(), debugMode)
    }

    /**
     * Same call as above, but the caller chooses the timeout and debugMode has no default.
     */
    fun <T> createService(service: Class<T>, baseUrl: String, timeout: Long, childInterceptor: Array<Interceptor>, debugMode: Boolean): T {
        return ApiFactory.create2(service, baseUrl, timeout, childInterceptor.asList(), debugMode)
    }

}
