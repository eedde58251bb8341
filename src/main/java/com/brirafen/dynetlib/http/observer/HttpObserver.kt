package com.brirafen.dynetlib.http.observer

/**
 * 与ApiObserver相同：数据给onSuccess，错误给onError2
 */
abstract class HttpObserver<T> : ApiObserver<T>()
