/*
 * A single Retrofit call that fetches a raw response body from a full address the caller supplies.
 */
package com.pelmeria.freeoldmovie.service

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface DownloadService {
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>
}
