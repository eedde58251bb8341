/*
 * Retrofit converter that reads a whole response body into one String; the companion create()
 * returns a new converter on each call.
 */
package com.brirafen.dynetlib.http.converter

import okhttp3.ResponseBody
import retrofit2.Converter

class StringConverter : Converter<ResponseBody, String> {

    override fun convert(value: ResponseBody): String {
        val s = value.string()
        return s
    }

    companion object ConverterFactory {

        fun create(): StringConverter {
            return StringConverter()
        }

    }

}
