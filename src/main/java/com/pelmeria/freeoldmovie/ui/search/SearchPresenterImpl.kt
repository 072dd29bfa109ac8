/*
 * Builds an archive.org movie search from the user's text and a page number, runs it on an IO
 * thread and passes the result to the view on the main thread. Only one request is kept: starting
 * another disposes the previous one. Each response is trimmed and filtered, and the view gets
 * either the remaining movies or errorServer, both with the requested page.
 */
package com.pelmeria.freeoldmovie.ui.search

import android.annotation.SuppressLint
import android.content.Context

import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.SearchMovie
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.SearchResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder

class SearchPresenterImpl constructor(context: Context?) : BasePresenter<SearchContract.SearchView>(context), SearchContract.SearchPresenter {

    // The request still running; a new search or page replaces it.
    private var mRequest: Disposable? = null

    @SuppressLint("CheckResult")
    override fun requestSearch(keySearch: String, page: Int) {
        val url = "https://archive.org/search.php?and[]=mediatype%3A%22movies%22&and[]=collection%3A%22feature_films%22&and[]=collection%3A%22television%22&and[]=collection%3A%22animationandcartoons%22&query="
        // The text is URL-encoded, spaces as %20, e.g. "old film" becomes "old%20film".
        val key = URLEncoder.encode(keySearch, "UTF-8").replace("+", "%20")
        mRequest?.dispose()
        // The request runs on an IO thread, and its result and errors reach the view on the main
        // thread.
        mRequest = ApiMovie.getService().getSearchMovie("$url$key&page=${page.toString()}")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<SearchResponse> {
                    // The page of this request, not of a later one still running.
                    handleResponse(it, page)
                }, Consumer { handleError(page) })
    }

    private fun handleError(page: Int) {
        view?.errorServer(page)
    }

    private fun handleResponse(response: SearchResponse?, page: Int) {
        val data = response?.datas
        if (data != null) {
            val lisData = arrayListOf<SearchMovie>()
            val abouts = response?.abouts
            // Later, abouts is indexed by position in this shortened list, so abouts[0] pairs with
            // the second original entry.
            data.removeAt(0)
            var about = ""
            for (item in data) {
                // If abouts is shorter than the shortened list, about stays empty, so no item is
                // dropped for its about text.
                if (!abouts.isNullOrEmpty() && abouts.size >= data.size) {
                    about = abouts[data.indexOf(item)]
                }
                if (item.title != null && item.image != null && !item.image?.contains("/images/notfound.png")!! && !about.contains("ADULT CONTENT")) {
                    lisData.add(item)
                }
            }
            // An empty filtered list is reported the same way as a failed request or null datas.
            if (lisData.isNotEmpty()) {
                view?.showListSearch(lisData, page)
            } else {
                view?.errorServer(page)
            }
        } else {
            view?.errorServer(page)
        }
    }
}
