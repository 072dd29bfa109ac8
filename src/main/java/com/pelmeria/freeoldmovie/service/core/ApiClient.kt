/*
 * Builds a Retrofit ClientService on the first init call, with Gson for JSON, RxJava 2 return
 * types and the shared httpClient; later init calls keep that service.
 */
package com.pelmeria.freeoldmovie.service.core

import com.pelmeria.freeoldmovie.base.Define
import com.pelmeria.freeoldmovie.service.ClientService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The JSON service (other apps list, downloads); every call passes its full URL.
 */
class ApiClient private constructor() {
    fun init() {
        if (sService == null) sService = Retrofit.Builder()
            .baseUrl(Define.HOME_URL)
            .client(httpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ClientService::class.java)
    }

    companion object {
        private val sInstance = ApiClient()
        private var sService: ClientService? = null
        fun getInstance(): ApiClient = sInstance
        /**
         * Throws NullPointerException when called before init, so init must come first.
         */
        fun getService(): ClientService = sService!!
    }
}
