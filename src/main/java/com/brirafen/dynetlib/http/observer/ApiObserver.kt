/*
 * Turns an RxJava stream into ResultListener callbacks: each emitted value goes to onSuccess, and
 * any failure is mapped to a numeric code and message passed to onError2. A CompositeException is
 * unwrapped so each inner throwable is mapped on its own, which can call onError2 several times
 * for one failure. A server code of 4001, or an HTTP 401, also calls DyRequestApi reset after
 * onError2 has run. The Disposable from onSubscribe is kept only so dispose can cancel the
 * subscription later.
 */
package com.brirafen.dynetlib.http.observer

import android.net.ParseException
import com.brirafen.dynetlib.http.DyRequestApi
import com.brirafen.dynetlib.http.execption.ApiException
import com.brirafen.dynetlib.http.listener.ResultListener
import com.google.gson.JsonParseException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import java.io.EOFException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import org.json.JSONException

abstract class ApiObserver<T> : Observer<T>, ResultListener<T> {

    /**
     * Null until onSubscribe runs, so dispose does nothing before a subscription exists.
     */
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
    }

    override fun onNext(it: T & Any) {
        onSuccess(it)
    }

    override fun onError(e: Throwable) {
        if (e is CompositeException) {
            val exceptions = e.exceptions
            for (throwable in exceptions) {
                handleError(throwable)
            }
        } else {
            handleError(e)
        }
    }

    /**
     * Branch order decides the code: ConnectException is a SocketException, so the earlier check
     * catches it and gives 5002 instead of 5003. For example, an HttpException with code 503 gives
     * 5002 with the network message.
     */
    private fun handleError(e: Throwable) {
        if (e is ApiException) {
            val msg: String? = e.message
            onError2(e.resultCode, msg ?: "")
            if (e.resultCode == 4001) {
                DyRequestApi.getInstance().reset()
            }
        } else if (e is HttpException) {
            //判断token是否失效
            if (e.code() == 401) {
                onError2(4001, "登录状态过期,请重新登录")
                DyRequestApi.getInstance().reset()
            } else {
                onError2(5002, "请求失败,请检查您的网络状态")
            }
        } else if (e is ConnectException || e is UnknownHostException) {
            onError2(5002, "请求失败,请检查您的网络状态")
        } else if (e is InterruptedIOException) {
            onError2(5003, "请求超时,请稍后重试")
        } else if (e is SocketException) {
            onError2(5003, "请求超时,请稍后重试")
        } else if (e is JsonParseException || e is JSONException || e is ParseException) {
            onError2(5004, "请求数据出错,请稍后重试")
        } else if (e is EOFException) {
            onError2(5004, "请求异常,请稍后重试")
        } else if (e is IllegalStateException) {
            onError2(5004, "请求数据出错,请稍后重试")
        } else {
            // Other errors get 5004 with the exception message, or the class name when the message
            // is null.
            onError2(5004, e.message ?: e.javaClass.name)
        }
    }

    override fun onComplete() {
    }

    fun dispose() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
}
