package com.brirafen.dynetlib.http.execption

/**
 * 接口返回的错误码和描述
 */
class ApiException(val resultCode: Int, message: String?) : Exception(message)
