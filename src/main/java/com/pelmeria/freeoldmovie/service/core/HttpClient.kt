package com.pelmeria.freeoldmovie.service.core

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * OkHttp client of both services. When the system property freeoldmovie.server is set (for
 * example http://127.0.0.1:8089), each request goes to that server with its path and query kept
 * and the original host in the Host header; unset, requests are left as they are.
 */
internal fun httpClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
    val request = chain.request()
    val server = System.getProperty("freeoldmovie.server")?.let { HttpUrl.parse(it) }
    if (server == null) chain.proceed(request)
    else chain.proceed(request.newBuilder()
        .url(request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
        .header("Host", request.url().host())
        .build())
}.build()
