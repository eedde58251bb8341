/*
 * Builds Retrofit instances on top of a configured OkHttp client. createRetrofit gets an
 * OkHttpClient.Builder from createClientBuilder and attaches the string and Gson converters, plus
 * the RxJava2 call adapter unless told to skip it. The client builder sets millisecond timeouts
 * and adds MonitorInterceptor ahead of the caller's interceptors. It then reads HttpConfig flags,
 * which are checked independently, so both can apply. debugEnabled installs a TLS context built on
 * the shared trustManager, and releaseEnabled adds a disk cache.
 */
package com.brirafen.dynetlib.http.client

import com.brirafen.dynetlib.http.config.HttpConfig
import com.brirafen.dynetlib.http.converter.StringConverterFactory
import com.brirafen.dynetlib.http.interceptor.MonitorInterceptor
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val trustManager: X509TrustManager = object :
        X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            // Each call parses the bytes of HttpConfig.serverHost as an X.509 certificate; if they
            // do not parse, generateCertificate throws a CertificateException, which ends the
            // handshake.
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val caInput: InputStream = ByteArrayInputStream(
                HttpConfig.serverHost
                    .toByteArray()
            )
            val ca = certificateFactory.generateCertificate(caInput) as X509Certificate

            for (cert in chain) {
                // An expired or not-yet-valid certificate throws here without being wrapped, so
                // only signature failures become the SecurityException below.
                cert.checkValidity()
                try {
                    cert.verify(ca.publicKey)
                } catch (e: Exception) {
                    // The original exception is dropped, so the cause of a verify failure does not
                    // reach the caller.
                    throw SecurityException("证书错误！")
                }
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    /**
     * 创建一个Retrofit
     * @param baseUrl 一般到host就好,后面的path需要写在具体的ApiService接口的方法上面
     * @param timeout 请求时长
     * @param list 拦截器列表
     * @param skipRxAdapter 是否跳过RxJava2的适配器
     * @return Retrofit
     */
    fun createRetrofit(
        baseUrl: String,
        timeout: Long,
        list: List<Interceptor?>,
        skipRxAdapter: Boolean
    ): Retrofit {
        // The client is built once for each Retrofit instance, so separate calls never share a
        // connection pool or cache object.
        val builder = createClientBuilder(timeout, list)
        val client = builder.build()
        val retrofitBuilder = Retrofit.Builder().baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(StringConverterFactory.getInstance())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
        // Retrofit tries converter factories in the order they were added, so
        // StringConverterFactory gets first chance at every type before Gson does.
        if (!skipRxAdapter)
            // With the adapter skipped, service methods must use return types Retrofit supports by
            // default, such as Call.
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return retrofitBuilder
            .build()
    }

    private fun createClientBuilder(
        timeout: Long,
        interceptors: List<Interceptor?>?
    ): OkHttpClient.Builder {
        // Each timeout applies separately; for example, a timeout of 15000 gives 15 s each to
        // connect, read and write. Interceptors run in the order added, so MonitorInterceptor
        // always runs before the caller's.
        val builder = OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(timeout, TimeUnit.MILLISECONDS)
            .addInterceptor(MonitorInterceptor())
        if (interceptors != null) {
            for (interceptor in interceptors) {
                // Null entries in the list are skipped, so callers may pass optional interceptors
                // directly.
                if (null != interceptor) {
                    builder.addInterceptor(interceptor)
                }
            }
        }

        if (HttpConfig.debugEnabled) {

            var sslSocketFactory: SSLSocketFactory? = null
            // If the TLS context cannot be created, the stack trace is printed and
            // sslSocketFactory stays null.
            try {
                // 生成一个 SSLContext
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
                sslSocketFactory = sslContext.socketFactory
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
            // A null factory leaves the builder on OkHttp's default TLS settings and hostname
            // checks.
            if (sslSocketFactory != null) {
                builder.hostnameVerifier(AllowAllHostnameVerifier)
                builder.sslSocketFactory(sslSocketFactory, trustManager)
            }
        }

        if (HttpConfig.releaseEnabled) {
            val cacheFile = File(HttpConfig.cacheDir, "cache")
            // 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB), stored in a "cache" subfolder of
            // HttpConfig.cacheDir.
            builder.cache(Cache(cacheFile, 1024L * 1024 * 100))
        }
        return builder
    }

    private object AllowAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return true
        }
    }
}
