/*
 * Retrofit endpoints whose full address comes from the caller: one returns a raw file body, the
 * other a JSON list of apps.
 */
package com.pelmeria.freeoldmovie.service

import com.pelmeria.freeoldmovie.service.response.MoreAppResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ClientService {

    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>

    @GET
    fun getListMoreApp(@Url link: String): Observable<MoreAppResponse>

}
