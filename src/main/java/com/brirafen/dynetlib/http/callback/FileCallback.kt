package com.brirafen.dynetlib.http.callback

import java.io.File

/**
 * 文件下载回调
 */
interface FileCallback {

    fun onSuccess(response: File?)

    fun onLoading(process: Float, total: Long)

    fun onFail(msg: String)
}
