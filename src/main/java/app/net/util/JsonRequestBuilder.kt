/*
 * Wraps a JSON string as an OkHttp request body with the UTF-8 JSON media type.
 */
package app.net.util

import okhttp3.MediaType
import okhttp3.RequestBody

object JsonRequestBuilder {

    fun toRequestBody(jsonStr: String): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
}
