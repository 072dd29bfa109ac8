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
        // Saved so the response and error callbacks can tell the view which page the result
        // belongs to.
        mPageLoadMore = page
        // Page 0 loads the bare home URL; any other page, e.g. 2, becomes "...?page=2".
        val postUrl = if (mPageLoadMore == 0) {
            "http://publicdomainmovie.net/"
        } else {
            "http://publicdomainmovie.net/?page=$mPageLoadMore"
        }

        // The request runs on an io thread, and results come back on the main thread, where the
        // view is updated.
        ApiMovie
                .getService()
                .getHomeMovie(postUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> handleResponse(response.list) }, { e -> handleError(e) })
    }

    private fun handleResponse(listResponse: ArrayList<HomeMovie>?) {
        // A missing list is reported like a failed request, as a server error for that page.
        if (listResponse != null) {
            view?.showHome(listResponse, mPageLoadMore)
        } else {
            view?.errorServer(mPageLoadMore)
        }
    }

    private fun handleError(error: Throwable) {
        view?.errorServer(mPageLoadMore)
    }
}
