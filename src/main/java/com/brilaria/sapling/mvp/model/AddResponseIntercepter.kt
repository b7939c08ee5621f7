package com.brilaria.sapling.mvp.model

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Normalises the server's JSON before it is parsed: drops a leading byte order mark and turns an empty-string data
 * ("data":"") into null, which Gson could not read as an object.
 */
class AddResponseIntercepter : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body() ?: return response
        val text = body.string().removePrefix("\uFEFF").replace("\"data\":\"\"", "\"data\":null")
        return response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build()
    }
}
