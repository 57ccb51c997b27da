/*
 * Builds one shared OkHttpClient and Retrofit instance the first time the object is touched, and
 * exposes the ApiService proxy that all calls go through. Application interceptors run in the
 * order they were added: logging, then the Authorization header, then the optional host rewrite.
 * As a result, logs show each request before the header is added and before the host changes.
 * Initialization reads BaseApp, so the app instance must exist before first use.
 */
package com.welvovel.base.api

import android.content.pm.ApplicationInfo
import com.welvovel.base.AppConfig
import com.welvovel.base.BaseApp
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    //    应用层拦截器
    class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // The token is read on every request, so a new token applies to the next call without
            // rebuilding the client.
            val string = AppConfig.token
            val newRequest =
                chain.request().newBuilder().addHeader("Authorization", "SHA256 $string").build()
            return chain.proceed(newRequest)
        }
    }

    //    api.url 设置时，每个请求（含微信的绝对地址）都以原路径和参数发往该地址
    class HostInterceptor(private val target: HttpUrl) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val url = chain.request().url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build()
            return chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }

    //    log日志
    val loggingInterceptor: HttpLoggingInterceptor
        get() {
            val logging = HttpLoggingInterceptor()
//      设置拦截内容，共分为4级
            // BODY level logs full request and response bodies, including login and pay payloads,
            // so only a debuggable build logs them.
            val debuggable = BaseApp.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            // This is a bitwise test of the manifest's debuggable flag; outside a debuggable build
            // the level is NONE and nothing is logged.
            logging.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            return logging
        }

    //    okHttpClient 超时时间10秒钟
    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).addInterceptor(loggingInterceptor)
            .addInterceptor(HeaderInterceptor())
            .apply { System.getProperty("api.url")?.let { addInterceptor(HostInterceptor(HttpUrl.get(it))) } }.build()

    //    retrofit
    //addConverterFactory()支持的Gson将返回Json自动转成实体对象
    private val retrofit: Retrofit =
        Retrofit.Builder().client(okHttpClient).baseUrl(ApiService.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create()).build()

    //    代理创建接口
    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
