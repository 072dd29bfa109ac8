/*
 * Retrofit endpoints that fetch HTML pages and parse them into the response classes, whose fields
 * carry jspoon selectors. Every method takes its address through @Url, so the caller builds each
 * page link and the base URL only resolves relative ones. Each method returns an RxJava Single, so
 * every subscription sends one request and emits one parsed page or an error.
 */
package com.pelmeria.freeoldmovie.service

import com.pelmeria.freeoldmovie.service.response.DetailArchiveResponse
import com.pelmeria.freeoldmovie.service.response.DetailMovieRepsonse
import com.pelmeria.freeoldmovie.service.response.DetailMovieSFResponse
import com.pelmeria.freeoldmovie.service.response.GenresResponse
import com.pelmeria.freeoldmovie.service.response.HomeResponse
import com.pelmeria.freeoldmovie.service.response.ListCollectArchiveResponse
import com.pelmeria.freeoldmovie.service.response.ListMovieArchiveResponse
import com.pelmeria.freeoldmovie.service.response.ListMovieGenresResponse
import com.pelmeria.freeoldmovie.service.response.ListMovieResponse
import com.pelmeria.freeoldmovie.service.response.RelatedArchiveResponse
import com.pelmeria.freeoldmovie.service.response.SearchResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface MovieService {


    @GET
    fun getSearchMovie(@Url url: String): Single<SearchResponse>

    @GET
    fun getHomeMovie(@Url url: String): Single<HomeResponse>

    @GET
    fun getGenres(@Url url: String): Single<GenresResponse>

    @GET
    fun getListMovie(@Url url: String): Single<ListMovieResponse>

    @GET
    fun getDetailMovie(@Url url: String?): Single<DetailMovieRepsonse>

    @GET
    fun getListMoviesArchive(@Url url: String?): Single<ListMovieArchiveResponse>

    @GET
    fun getDetailArchive(@Url url: String?): Single<DetailArchiveResponse>

    /**
     * The page is parsed into ListMovieGenresResponse, which collects .col-xs-6 blocks, the same
     * selector DetailMovieSFResponse uses for its related-movie cards.
     */
    @GET
    fun getListMoviesSpeedFlix(@Url url: String): Single<ListMovieGenresResponse>

    @GET
    fun getDetailSpeedFlix(@Url url: String?): Single<DetailMovieSFResponse>

    @GET
    fun getRelatedArchive(@Url url: String): Single<RelatedArchiveResponse>

    @GET
    fun getListCollectArchive(@Url url: String): Single<ListCollectArchiveResponse>
}
