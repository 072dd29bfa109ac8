/*
 * Builds a Retrofit MovieService on the first init call, with a converter that maps HTML responses
 * to objects through Jspoon annotations, RxJava 2 return types and the shared httpClient; later
 * init calls keep that service.
 */
package com.pelmeria.freeoldmovie.service.core

import com.pelmeria.freeoldmovie.base.Define
import com.pelmeria.freeoldmovie.service.MovieService
import pl.droidsonroids.retrofit2.JspoonConverterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The HTML service: pages are parsed by Jspoon; every call passes its full URL.
 */
class ApiMovie private constructor() {
    fun init() {
        if (sService == null) sService = Retrofit.Builder()
            .baseUrl(Define.HOME_URL)
            .client(httpClient())
            .addConverterFactory(JspoonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(MovieService::class.java)
    }

    companion object {
        private val sInstance = ApiMovie()
        private var sService: MovieService? = null
        fun getInstance(): ApiMovie = sInstance
        /**
         * Throws NullPointerException when called before init, so init must come first.
         */
        fun getService(): MovieService = sService!!
    }
}
