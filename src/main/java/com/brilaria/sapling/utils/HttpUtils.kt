package com.brilaria.sapling.utils

import android.app.Application
import android.content.pm.ApplicationInfo
import com.brilaria.sapling.mvp.model.AddResponseIntercepter
import com.vise.xsnow.http.ViseHttp
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor

object HttpUtils {
    /**
     * Must run once before any ViseHttp request, since it sets the base URL and timeouts.
     */
    fun initHttp(context: Application) {
        ViseHttp.init(context)
        // Failed requests are never retried. A debuggable build logs full request and response
        // bodies; a release build logs none.
        // The system property "sapling.baseUrl" points the app at another server (tests, the start run).
        ViseHttp.CONFIG().baseUrl(System.getProperty("sapling.baseUrl", "https://www.app-server.example/"))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .retryCount(0)
            .interceptor(AddResponseIntercepter())
            .interceptor(HttpLoggingInterceptor().setLevel(
                if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY
                else HttpLoggingInterceptor.Level.NONE))
    }
}
