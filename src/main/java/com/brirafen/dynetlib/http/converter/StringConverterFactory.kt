/*
 * Retrofit converter factory shared as one instance: getInstance and getDefaultFactory return the
 * same object, and a StringConverter is supplied only for String bodies.
 */
package com.brirafen.dynetlib.http.converter

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 将ResponseBody->String
 */
class StringConverterFactory : Converter.Factory() {

    companion object {

        private val instance = StringConverterFactory()

        fun getInstance(): StringConverterFactory {
            return getDefaultFactory()
        }

        fun getDefaultFactory() = instance

    }

    /**
     * Only a type exactly equal to String matches. Returning null lets Retrofit try its other
     * registered factories.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if (type == String::class.java) {
            return StringConverter.create()
        }
        return null
    }

}
