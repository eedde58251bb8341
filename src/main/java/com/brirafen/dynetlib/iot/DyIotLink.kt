/*
 * Keeps one shared DyIotLink that talks to the IotApi device endpoints. initLink builds the IotApi
 * service for the given base URL, optionally with body-level HTTP logging, and then posts the
 * device info as JSON to authorize; the returned token is saved into DyRequestApi. heartbeat
 * reuses that service to post a ping, so initLink must run first. Both results reach the caller's
 * IotResultListener through ApiObserver subclasses, which turn failures into codes and messages.
 */
package com.brirafen.dynetlib.iot

import app.net.util.JsonRequestBuilder
import com.brirafen.dynetlib.bean.request.DeviceInfo
import com.brirafen.dynetlib.bean.request.IotHeart
import com.brirafen.dynetlib.bean.result.IotHeartResult
import com.brirafen.dynetlib.bean.result.IotInitResult
import com.brirafen.dynetlib.http.DyRequestApi
import com.brirafen.dynetlib.http.observer.ApiObserver
import com.brirafen.dynetlib.iot.api.IotApi
import com.brirafen.dynetlib.iot.callback.IotListener
import com.brirafen.dynetlib.iot.callback.IotResultListener
import com.google.gson.Gson
import okhttp3.logging.HttpLoggingInterceptor

class DyIotLink : IotListener {

    /**
     * Null until initLink runs, so a heartbeat call made before that passes null to
     * applySchedulers.
     */
    private var iotApi: IotApi? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DyIotLink()
        }
    }

    fun initLink(
        mBaseUrl: String,
        params: DeviceInfo,
        withLogging: Boolean,
        callback: IotResultListener<IotInitResult>?
    ) {
        // Each call builds a new service and replaces the one that heartbeat uses.
        iotApi = if (withLogging) {
            DyRequestApi.getInstance()
                .createService(
                    IotApi::class.java, mBaseUrl,
                    arrayOf(HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                )
        } else {
            DyRequestApi.getInstance().createService(IotApi::class.java, mBaseUrl, arrayOf())
        }
        // Gson serializes the device info into the JSON text that becomes the authorize request
        // body.
        val toJson = Gson().toJson(params)
        val toRequestBody = JsonRequestBuilder.toRequestBody(toJson)
        DyRequestApi.applySchedulers(iotApi?.authorize(toRequestBody))?.subscribe(InitCallback(callback))
    }

    fun heartbeat(params:IotHeart,callback: IotResultListener<IotHeartResult>?){
        val toJson = Gson().toJson(params)
        val toRequestBody = JsonRequestBuilder.toRequestBody(toJson)
        DyRequestApi.applySchedulers(iotApi?.ping(toRequestBody))?.subscribe(HeartCallback(callback))
    }


    /**
     * 获取激活Token
     */
    class InitCallback(private val callback: IotResultListener<IotInitResult>?) :
        ApiObserver<IotInitResult>() {
        /**
         * The returned token is stored in DyRequestApi.token before the caller is told; a null token
         * stores an empty string.
         */
        override fun onSuccess(t: IotInitResult) {
            DyRequestApi.getInstance().token = t.token ?: ""
            callback?.onSuccess(t)
        }

        override fun onError2(e: Int, errorMsg: String) {
            callback?.onError2(e, errorMsg)
        }
    }

    /**
     * Unlike InitCallback, it stores nothing and only relays results and errors, though
     * ApiObserver may still reset DyRequestApi on code 4001.
     */
    class HeartCallback(private val callback: IotResultListener<IotHeartResult>?) :
        ApiObserver<IotHeartResult>(){
        override fun onSuccess(t: IotHeartResult) {
            callback?.onSuccess(t)
        }

        override fun onError2(e: Int, errorMsg: String) {
            callback?.onError2(e, errorMsg)
        }

    }

}
