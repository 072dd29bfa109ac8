/*
 * Fetches one page of the home movie listing through ApiMovie on an IO thread and delivers the
 * result to the attached view on the main thread. Page 0 maps to the site root and any other page
 * to a page query, while a null list or any error is reported as errorServer with the same page
 * number, so the view always learns which page the outcome belongs to.
 */
package com.pelmeria.freeoldmovie.ui.home

import android.annotation.SuppressLint
import android.content.Context
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.HomeMovie
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomePresenterImpl(context: Context?) : BasePresenter<HomeContract.HomeView>(context), HomeContract.HomePresenter {
    var mPageLoadMore: Int = 0

    @SuppressLint("CheckResult")
    override fun requestHomeData(page: Int) {
        // The callbacks tell the view the page of this request, which a later request may change.
        mPageLoadMore = page
        // For example, page 0 requests the root URL and page 3 requests the root with "?page=3"
        // appended.
        val postUrl = if (mPageLoadMore == 0) {
            "http://publicdomainmovie.net/"
        } else {
            "http://publicdomainmovie.net/?page=$mPageLoadMore"
        }

        ApiMovie
                .getService()
                .getHomeMovie(postUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> handleResponse(response.list, page) }, { e -> handleError(e, page) })
    }

    private fun handleResponse(listResponse: ArrayList<HomeMovie>?, page: Int) {
        if (listResponse != null) {
            // The safe call drops the result silently when no view is attached.
            view?.showHome(listResponse, page)
        } else {
            view?.errorServer(page)
        }
    }

    private fun handleError(error: Throwable, page: Int) {
        view?.errorServer(page)
    }
}
