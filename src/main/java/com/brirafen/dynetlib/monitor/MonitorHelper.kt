/*
 * Stateless helpers for the monitor: cut a URL down to its path, build random md5-based signatures
 * for ids, and decide whether a URL is left out of reporting.
 */
package com.brirafen.dynetlib.monitor

import android.os.Build
import app.net.util.SecureIdUtil
import java.io.IOException

object MonitorHelper {
    /**
     * 从 URL 中截取路径部分。
     */
    @Throws(IOException::class)
    fun extractPath(url: String): String {
        val schemeRemoved = if (url.startsWith("https:")) {
            url.replace("https://", "")
        } else {
            url.replace("http://", "")
        }
        val slashIndex = schemeRemoved.indexOf("/")
        return if (slashIndex < 0) "/" else schemeRemoved.substring(slashIndex)
    }

    /**
     * 生成设备签名。
     */
    fun buildDeviceSign(timestamp: Long): String? {
        // The random suffix keeps two calls with the same timestamp distinct.
        val ts = "${Build.PRODUCT}+${timestamp}+${SecureIdUtil.randomAlphanumeric(10)}"
        return SecureIdUtil.md5Hex(ts.toByteArray())?.lowercase()
    }

    /**
     * 生成短时间戳签名。
     */
    fun buildTimeSign(timestamp: Long): String? {
        val ts = "${timestamp}+${SecureIdUtil.randomAlphanumeric(5)}"
        return SecureIdUtil.md5Short(ts.toByteArray())?.lowercase()
    }

    /**
     * Two report paths are always excluded. Otherwise a URL is excluded when the excludes text
     * contains it; texts of 500 characters or more first try an exact match against each comma- or
     * semicolon-separated piece.
     */
    fun isExcludedUrl(httpUrl: String, excludes: String?): Boolean {
        // 上报日志排除
        if (httpUrl.contains("Report/Transport") || httpUrl.contains("Trace/Report")) {
            return true
        }

        if (excludes != null) {
            if (excludes.length >= 500) {
                val regexStr = excludes.split(",", ";")
                for (str in regexStr) {
                    if (str == httpUrl) {
                        return true
                    }
                }
            }
            if (excludes.contains(httpUrl)) {
                return true
            }
        }
        return false
    }
}
