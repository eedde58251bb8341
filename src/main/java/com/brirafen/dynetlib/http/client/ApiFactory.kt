/*
 * Builds a service implementation for an API interface by creating a new Retrofit instance through
 * RetrofitClient on every call; nothing is cached, so each call also gets its own OkHttp client.
 */
package com.brirafen.dynetlib.http.client

import okhttp3.Interceptor

object ApiFactory {

    /**
     * 创建业务接口的实例
     * @param cls 业务的包装接口类的类类型
     * @param baseUrl 业务模块的根链接
     * @param timeout 网络请求超时
     * @param list 业务模块的拦截器
     * @param skipRxAdapter 是否跳过RxJava2的适配器
     */
    @JvmStatic
    fun <T> create2(
        cls: Class<T>,
        baseUrl: String,
        timeout: Long,
        list: List<Interceptor?>,
        skipRxAdapter: Boolean
    ): T {
        val retrofit = RetrofitClient.createRetrofit(baseUrl, timeout, list, skipRxAdapter)
        return retrofit.create(cls)
    }
}
