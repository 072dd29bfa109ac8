/*
 * Maps a category name and page to a publicdomainmovie.net URL and fetches the list through
 * ApiMovie. The request runs on the io scheduler and its result is handled on the main thread. The
 * requested page is stored in mPageLoadMore, and the callbacks hand it back to the attached view.
 * A null list or any error is reported to the view as errorServer.
 */
package com.pelmeria.freeoldmovie.ui.list.publicDomain

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.ListMovie
import com.pelmeria.freeoldmovie.service.core.ApiMovie

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class ListMoviePresenterImpl(context: Context?) :
    BasePresenter<ListMovieContract.ListMovieView>(context), ListMovieContract.ListMoviePresenter {
    /**
     * Holds the page of the most recent request. handleResponse and handleError read it when
     * reporting back.
     */
    var mPageLoadMore: Int = 0
    @SuppressLint("CheckResult")
    override fun requestListMovie(categoryName: String?, page: Int) {
        mPageLoadMore = page
        var linkList = if (mPageLoadMore == 0) {
            getUrl(categoryName!!)
        } else {
            "${getUrl(categoryName!!)}?page=$mPageLoadMore"
        }
        Log.e("movielog", "link list: $linkList")

        // subscribeOn(io) keeps the network call off the main thread. observeOn(main) makes the
        // view callbacks run on the UI thread.
        ApiMovie.getService().getListMovie(linkList).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                handleResponse(it.list)
            }, Consumer {
                handleError(it)
            })
    }

    private fun getUrl(name: String): String {
        // Any name not listed falls back to the same URL as "Feature Films".
        return when (name) {
            "Feature Films" -> {
                "http://publicdomainmovie.net/feature_movies"
            }
            "Comedy" -> {
                "http://publicdomainmovie.net/comedy_movies"
            }
            "Science Fiction" -> {
                "http://publicdomainmovie.net/science_fiction_and_horror"
            }
            "Drama" -> {
                "http://publicdomainmovie.net/drama_and_romance"
            }
            "Animation & Cartoons" -> {
                "http://publicdomainmovie.net/cartoons"
            }
            else -> {
                "http://publicdomainmovie.net/feature_movies"
            }
        }
    }

    private fun handleResponse(listResponse: ArrayList<ListMovie>?) {
        Log.e("movielog","listmovie: ${listResponse?.size}"  )
        Log.e("movielog","listmovie: ${listResponse?.getOrNull(0)?.titleMovie}"  )
        Log.e("movielog","listmovie: ${listResponse?.getOrNull(0)?.aboutMovie}"  )
        // A null list counts as a server error. An empty list is forwarded to showListMovie, where
        // the fragment treats an empty later page as the end of the data.
        if (listResponse != null) {
            view?.showListMovie(listResponse, mPageLoadMore)
        } else {
            view?.errorServer(mPageLoadMore)
        }
    }

    private fun handleError(error: Throwable) {
        // Every failure is reported as errorServer with the current page. The throwable itself is
        // not inspected.
        view?.errorServer(mPageLoadMore)
    }


}
