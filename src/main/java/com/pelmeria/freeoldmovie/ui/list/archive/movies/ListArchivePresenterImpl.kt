/*
 * Loads one page of an archive movie listing for a category and hands the filtered result to the
 * view. requestListArchive builds the address from getLinkCategory, the query text and the page
 * number, runs the request on the IO scheduler and delivers the outcome on the main thread to
 * handleResponse or handleError. Starting a request disposes the previous one, so only one runs at
 * a time. Page 1 shows and dismisses the loading indicator, while higher pages load without it.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.movies

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.ListMovieArchive
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.ListMovieArchiveResponse
import com.pelmeria.freeoldmovie.utils.ConnectUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ListArchivePresenterImpl(context: Context?) : BasePresenter<ListArchiveContract.ListArchiveView>(context), ListArchiveContract.ListArchivePresenter {
    /**
     * Page number of the latest call to requestListArchive; it is public and overwritten on every
     * call, even while offline.
     */
    var mPageLoadMore = 1
    // The request still running; a new one (another page or sort) replaces it.
    private var mRequest: Disposable? = null

    @SuppressLint("CheckResult")
    override fun requestListArchive(categoryName: String?, queryName: String?, page: Int) {
        // The handlers are given the page of this request, which a later request may change.
        mPageLoadMore = page
        if (ConnectUtil.isConnected(context)) {
            // The handlers dismiss the indicator only for page 1, which keeps showing and
            // dismissing paired.
            if (mPageLoadMore == 1) view?.showLoading()

            // queryName sits between the base and the page digits, so for page 3 the address ends
            // with whatever queryName ends with followed by "3"; each base ends in "?" or "&", so
            // queryName starts a new query parameter.
            val linkCate = getLinkCategory(categoryName) + queryName + mPageLoadMore
            Log.e("quanke", "link listxxxx: $linkCate")
            // Disposing stops the earlier subscription's callbacks, so a slower previous page
            // cannot reach the view after this one is asked for.
            mRequest?.dispose()
            mRequest = ApiMovie.getService().getListMoviesArchive(linkCate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { response ->
                                handleResponse(response, page)
                            }, {
                        handleError(page)
                    }
                    )

        } else {
            view?.showErrorConnect()
        }
    }

    /**
     * The match is exact and case-sensitive; null or any unlisted name gets the base in the else
     * branch.
     */
    private fun getLinkCategory(categoryName: String?): String {
        return when (categoryName) {
            "Family" -> "https://archive.org/details/feature_films?and[]=subject%3A%22Family%22&"
            "Horror" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22horror%22&"
            "Feature Films" -> "https://archive.org/details/feature_films?"
            "Comedy" -> "https://archive.org/details/Comedy_Films?"
            "Documentary" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Documentary%22&"
            "TV Ads" -> "https://archive.org/details/tv_ads?"
            "History" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22historic%22&and[]=subject%3A%22History%22&"
            "Western" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Western%22&"
            "Romance" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Romance%22&"
            "Mystery" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Mystery%22&"
            "Political Ads" -> "https://archive.org/details/political_ads?"
            "War" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22War%22&"
            "Crime" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Crime%22&"
            "Drama" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Drama%22&"
            "Music" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Musical%22&"
            "AdViews" -> "https://archive.org/details/adviews?"
            "Animation & Cartoons" -> "https://archive.org/details/animationandcartoons?"
            "Fantasy" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22fantasy%22&"
            "Television" -> "https://archive.org/details/television?"
            "Adventure" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Adventure%22&"
            "Thriller" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Thriller%22&"
            "Action" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Action%22&"
            "Science Fiction" -> "https://archive.org/details/moviesandfilms?and[]=subject%3A%22Sci-Fi%22&"
            else -> "https://archive.org/details/feature_films?"
        }
    }

    private fun handleResponse(response: ListMovieArchiveResponse?, page: Int) {
        if (page == 1) view?.dismissLoading()

        var listResponse = response?.datas
        if (listResponse != null) {
            val list = ArrayList<ListMovieArchive>()
            val listAbout = response?.listAbout
            // The first entry is dropped before filtering, changing the response's own list, so
            // afterwards listAbout[i] is paired with the shifted item i.
            listResponse.removeAt(0)
            var about = ""
            // The length test does not depend on the item, so if it fails, about stays empty for
            // every item.
            listResponse.forEach { item ->
                if (listAbout != null && listAbout.isNotEmpty() && listAbout.size >= listResponse.size) about = listAbout[listResponse.indexOf(item)].about ?: ""
                // Kept only with a title and an image, an image that is not the not-found
                // placeholder, and about text without "ADULT CONTENT".
                if ((item.title != null && item.image != null) && (!(item.image?.contains("/images/notfound.png")!! || about.contains("ADULT CONTENT")))) list.add(item)
            }

            // A response whose items are all filtered out is reported like a server error for that
            // page.
            if (list.isEmpty()) view?.errorServer(page)
            else view?.showListArchive(list, page)
        } else view?.errorServer(page) // response error
    }

    private fun handleError(page: Int) {
        if (page == 1) view?.dismissLoading()
        view?.errorServer(page)
    }
}
