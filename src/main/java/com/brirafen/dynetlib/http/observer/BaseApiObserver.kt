/*
 * Forwards each emitted value to ValueCallback onResult and ignores subscription, errors and
 * completion, so a failed stream reports nothing.
 */
package com.brirafen.dynetlib.http.observer

import com.brirafen.dynetlib.http.listener.ValueCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseApiObserver<T> : Observer<T>, ValueCallback<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T & Any) {
        onResult(t)
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
