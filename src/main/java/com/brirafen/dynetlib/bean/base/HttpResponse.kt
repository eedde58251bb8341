/*
 * Generic wrapper pairing a server's status fields with a typed payload.
 */
package com.brirafen.dynetlib.bean.base

/**
 * Http响应对象
 * IsSuccess:服务是否处理成功
 * Code:服务器响应码
 * Message:服务器响应描述
 * RespTime:服务器响应时间
 * Data:响应数据对象
 */
class HttpResponse<T>(var IsSuccess: Boolean, var Code: Int, var Message: String, var RespTime: String, var Data: T) {
    /**
     * Ignores IsSuccess; only Code 200 counts.
     */
    fun isSuccessful(): Boolean {
        return Code == 200
    }

}
