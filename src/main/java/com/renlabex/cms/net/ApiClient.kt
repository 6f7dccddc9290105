/*
 * Builds one shared OkHttp client and Retrofit instance, and exposes lazily created service
 * interfaces for user, shop, ad, home, config and video endpoints. Each request passes through the
 * logging, params and header interceptors in the order they were added. The last two change only
 * requests whose host contains apihost.example, using PhoneUtils to add URL parameters and
 * headers. Responses are decoded with the shared Gson instance and can be returned as RxJava 2
 * types.
 */
package com.renlabex.cms.net

import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.net.api.IAdApi
import com.renlabex.cms.net.api.ICfgInfoApi
import com.renlabex.cms.net.api.IHomeApi
import com.renlabex.cms.net.api.IShopApi
import com.renlabex.cms.net.api.IUserInfoApi
import com.renlabex.cms.net.api.IVideoInfoApi
import com.renlabex.cms.utils.GsonInstance
import com.renlabex.cms.utils.PhoneUtils
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private val logInterceptor = HttpLoggingInterceptor()
    /**
     * For a matching host, PhoneUtils.addParam gets the original request and a builder over its
     * URL, and the request that proceeds carries the URL from that builder. Other hosts get an
     * unchanged copy of the request.
     */
    private val paramsInterceptor = Interceptor { chain ->
        val request = chain.request()
        val host = request.url.host

        if (host.contains("apihost.example")) {
            val builder = request.url.newBuilder()
            PhoneUtils.addParam(request, builder)
            chain.proceed(request.newBuilder().url(builder.build()).build())

        }else{
            chain.proceed(request.newBuilder().build())
        }
    }

    /**
     * Headers are added only for matching hosts, but every request proceeds through the copied
     * builder.
     */
    private val headInterceptor = Interceptor { chain ->
        val request = chain.request()
        val newBuilder = request.newBuilder()
        val host = request.url.host

        if (host.contains("apihost.example")) {
            PhoneUtils.addHeader(newBuilder)
        }

        chain.proceed(newBuilder.build())
    }

    /**
     * Connect and read timeouts are 30 s. Logging is added first, so at BODY level it records each
     * request before the params and header interceptors change it. The hostname verifier delegates
     * to the platform default.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30000, TimeUnit.MILLISECONDS)
        .readTimeout(30000, TimeUnit.MILLISECONDS)
        .addInterceptor(logInterceptor.apply {
            level = HttpLoggingInterceptor.Level.BODY
        })
        .hostnameVerifier { hostname, session ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
        .addInterceptor(paramsInterceptor)
        .addInterceptor(headInterceptor)
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .client(httpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonInstance.getInstance()))
        .baseUrl(NetConfig.BASE_URL)
        .build()

    /**
     * The getter is renamed so it does not clash on the JVM with the explicit getUserInfoAPi()
     * below. The service is created on first access and reused after that.
     */
    @get:JvmName("userInfoAPiLazy")
    val userInfoAPi: IUserInfoApi by lazy {
        retrofit.create(IUserInfoApi::class.java)
    }
    fun getUserInfoAPi() = userInfoAPi

    @get:JvmName("shopApiLazy")
    val shopApi: IShopApi by lazy {
        retrofit.create(IShopApi::class.java)
    }
    fun getShopApi() = shopApi

    @get:JvmName("adApiLazy")
    val adApi: IAdApi by lazy {
        retrofit.create(IAdApi::class.java)
    }
    fun getAdApi() = adApi

    @get:JvmName("homeApiLazy")
    val homeApi: IHomeApi by lazy {
        retrofit.create(IHomeApi::class.java)
    }
    fun getHomeApi() = homeApi

    /**
     * This one has no JvmName and no explicit getter function, so Java sees the plain generated
     * getCfgInfoAPi().
     */
    val cfgInfoAPi: ICfgInfoApi by lazy {
        retrofit.create(ICfgInfoApi::class.java)
    }

    @get:JvmName("videoInfoApiLazy")
    val videoInfoApi: IVideoInfoApi by lazy {
        retrofit.create(IVideoInfoApi::class.java)
    }
    fun getVideoInfoApi() = videoInfoApi

}
