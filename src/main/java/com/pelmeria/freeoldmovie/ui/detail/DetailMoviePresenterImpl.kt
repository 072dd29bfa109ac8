/*
 * Fetches a movie's detail by link and forwards the outcome to the attached view.
 * requestDetailMovie checks connectivity, shows loading and subscribes to the service call.
 * handleResponse or handleError then dismisses loading and reports data or a server error. Each
 * view call is guarded because the view may be detached while the request runs.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.DetailMovieRepsonse
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieContract.DetailMoviePresenter
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieContract.DetailMovieView
import com.pelmeria.freeoldmovie.utils.ConnectUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.jsoup.nodes.Element

class DetailMoviePresenterImpl(context: Context?) : BasePresenter<DetailMovieView>(context), DetailMoviePresenter {
    @SuppressLint("CheckResult")
    override fun requestDetailMovie(link: String?) {
        // Without a connection no request is made and only the connection error is shown.
        if (ConnectUtil.isConnected(context)) {
            if (view != null) {
                view!!.showLoading()
            }
            // The network call runs on the io scheduler and results are delivered on the main
            // thread, so both handlers may touch views.
            ApiMovie.getService().getDetailMovie(link)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer<DetailMovieRepsonse> { repsonse -> handleResponse(repsonse) }, Consumer<Throwable> { t -> handleError() })
        } else {
            if (view != null) {
                view!!.showErrorConnect()
            }
        }
    }

    private fun handleResponse(response: DetailMovieRepsonse) {
        if (view != null) {
            view!!.dismissLoading()
        }
        if (view != null) {
            view!!.showData(response)
        }
        // aboutMovie must be non-null here; the view has already received the data before each
        // element is logged.
        val elements: ArrayList<Element> = response.aboutMovie!!
        for (element in elements) {
            Log.e("moviedebug", "xxx:1 " + element.toString())
        }
    }

    private fun handleError() {
        if (view != null) {
            view!!.dismissLoading()
        }
        if (view != null) {
            view!!.errorServer()
        }
    }
}
