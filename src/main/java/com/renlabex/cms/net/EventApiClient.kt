/*
 * A second Retrofit client for event calls. It shares NetConfig.BASE_URL but has its own OkHttp
 * stack with 10 s timeouts, a default Gson converter, and interceptors that apply to every host. A
 * request goes through logging, then gets the common query parameters from
 * PhoneUtils.addCommonParam, then an aid header with the stored Android ID. Only the config
 * service is exposed.
 */
package com.renlabex.cms.net

import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.net.api.ICfgInfoApi
import com.renlabex.cms.utils.PhoneUtils
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 事件api
 */
object EventApiClient {
    private val logInterceptor = HttpLoggingInterceptor()
    /**
     * Every entry of the common parameter map is appended as a query parameter. addQueryParameter
     * adds rather than replaces, so a key already in the URL appears twice.
     */
    private val paramsInterceptor = Interceptor { chain ->
        val request = chain.request()
        val url = request.url
        val builder = url.newBuilder()
        val params = PhoneUtils.addCommonParam()
        for (key in params.keys) {
            builder.addQueryParameter(key, params[key])
        }

        chain.proceed(request.newBuilder().url(builder.build()).build())
    }

    private val headInterceptor = Interceptor { chain ->
        val request = chain.request()
        //获取request的创建者builder
        val builder = request.newBuilder()
        val androidId = SettingPreference.getAndroidId()

        // addHeader appends, so an aid header already on the request stays next to this one.
        builder.addHeader("aid",androidId)
        chain.proceed(builder.build())
    }


    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10000, TimeUnit.MILLISECONDS)
        .readTimeout(10000, TimeUnit.MILLISECONDS)
        .addInterceptor(logInterceptor.apply {
            level = HttpLoggingInterceptor.Level.BODY
        })
        .hostnameVerifier { hostname, session ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
        .addInterceptor(paramsInterceptor)
        .addInterceptor(headInterceptor)
        .build()



    /**
     * Uses a plain GsonConverterFactory instead of ApiClient's shared Gson instance, so adapters
     * registered on that instance do not apply here.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .client(httpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(NetConfig.BASE_URL)
        .build()


    /**
     * Renamed for the same reason as in ApiClient: to avoid a JVM clash with getCfgApi() below.
     */
    @get:JvmName("cfgApiLazy")
    val cfgApi: ICfgInfoApi by lazy {
        retrofit.create(ICfgInfoApi::class.java)
    }
    fun getCfgApi() = cfgApi

}
