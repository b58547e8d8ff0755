/*
 * Builds a single shared Retrofit instance for the app's API. It sits on an OkHttp client with
 * 30-second timeouts, connection retry, a disk response cache and logging that is on only in
 * debuggable builds. Retrofit gets an empty-body converter ahead of a Gson converter, plus an
 * RxJava2 call adapter. retrofit is the public entry point, and all of it is created once, on
 * first access of the object.
 */
package com.braroro.magicpotato.network.retrofit

import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.braroro.magicpotato.App
import com.braroro.magicpotato.extension.gson.ListDefaultNullAdapter
import com.braroro.magicpotato.extension.gson.NullOnEmptyConverterFactory
import com.braroro.magicpotato.extension.gson.UserInfoContentBeanDefaultNullAdapter
import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean
import com.braroro.magicpotato.network.api.Api
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Properties initialize in declaration order on first access, and that calls App.getInstance(), so
 * the application must already exist. okHttpClient must stay above retrofit, or retrofit would be
 * handed a null client.
 */
object RetrofitClient {
    /**
     * Each of these is passed with TimeUnit.SECONDS below, so each limit is 30 seconds.
     */
    val DEFAULT_READ_TIMEOUT_MILLIS: Long = 30
    val DEFAULT_WRITE_TIMEOUT_MILLIS: Long = 30
    val DEFAULT_CONNECT_TIMEOUT_MILLIS: Long = 30
    /**
     * 50 * 1000 * 1000 = 50,000,000 bytes; the L suffix makes the product a Long.
     */
    private val HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 50 * 1000 * 1000L  //50M

    /**
     * In debuggable builds, BODY level logs headers and full bodies of every request and response.
     * Other builds log nothing.
     */
    val loggingInterceptor = run {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        val debuggable = (App.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        httpLoggingInterceptor.setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        httpLoggingInterceptor
    }

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS)
        .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .cache(Cache(File(App.getInstance().cacheDir, "HttpResponseCache"), HTTP_RESPONSE_DISK_CACHE_MAX_SIZE))
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * Retrofit requires the base URL to end in '/'. Relative endpoint paths resolve under v1/.
     * The JVM system property magicpotato.api.url, when set, replaces Api.APP_BASE_URL.
     * NullOnEmptyConverterFactory comes before Gson, which accepts every type.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("magicpotato.api.url") ?: Api.APP_BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(NullOnEmptyConverterFactory())
        .addConverterFactory(GsonConverterFactory.create(buildGson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /**
     * Values typed UserInfoContentBean or ArrayList are read through the two custom adapters,
     * while every other type uses Gson's default reflection.
     */
    private fun buildGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(UserInfoContentBean::class.java, UserInfoContentBeanDefaultNullAdapter())
            .registerTypeAdapter(ArrayList::class.java, ListDefaultNullAdapter())
            .create()
    }
}
