/*
 * Builds the request address for a category and page, fetches it through ApiMovie, and filters the
 * reply before passing it to the attached view. The work runs on the io scheduler and results are
 * observed on the main thread, so the view callbacks run on the UI thread. Every outcome is
 * reported with the requested page number, which lets the view tell a first load from a load more.
 */
package com.pelmeria.freeoldmovie.ui.list.homeArchive

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.AboutHomeArchive
import com.pelmeria.freeoldmovie.model.ListMovieArchive
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.ListMovieArchiveResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeArchivePresenterImpl(context: Context?) : BasePresenter<HomeArchiveContract.HomeArchiveView>(context),
    HomeArchiveContract.HomeArchivePresenter {

    /**
     * The returned Disposable is not stored; the annotation silences the lint check about that.
     */
    @SuppressLint("CheckResult")
    override fun requestHomeArchive(categoryName: String?, page: Int) {
        // The page is appended as a query parameter, so page 2 ends the address with "&page=2".
        val linkRequest = getUrl(categoryName) + "&page=$page"
        Log.e("dev_tag", "link list: $linkRequest")

        ApiMovie.getService().getListMoviesArchive(linkRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                handleResponse(it, page)
            }, {
                handleError(page)
            })
    }

    private fun getUrl(name: String?): String {
        return if (name == "CLASSIC TV") {
            "https://archive.org/details/classic_tv?and[]=mediatype%3A%22movies%22"
        } else {
            "https://archive.org/details/classic_tv?and[]=mediatype%3A%22movies%22"
        }
    }

    private fun handleResponse(response: ListMovieArchiveResponse?, page: Int) {
        // Only the first page dismisses the base loading indicator; later pages rely on the
        // adapter footer.
        if (page == 1) {
            view?.dismissLoading()
        }

        val homeArchive: ArrayList<ListMovieArchive>? = response?.datas
        if (homeArchive != null) {
            val listMovieArchive = ArrayList<ListMovieArchive>()
            val listAbout: ArrayList<AboutHomeArchive>? = response?.listAbout

            // Skip the first entry
            homeArchive.removeAt(0)

            // Drop entries without image and adult content
            var about = ""
            homeArchive.forEach {
                // This check gives the same result for every item, so when it fails every item
                // keeps an empty about.
                if (!listAbout.isNullOrEmpty() && listAbout.size >= homeArchive.size) {
                    about = listAbout[homeArchive.indexOf(it)].about ?: ""
                }
                // An item is kept only when it has a title and an image, the image is not the
                // notfound placeholder path, and its about text lacks the adult marker.
                if (it.title != null && it.image != null && !it.image!!.contains("/images/notfound.png") && !about.contains(
                        "ADULT CONTENT"
                    )
                ) {
                    it.about = about
                    listMovieArchive.add(it)
                }
            }
            //Handle data
            if (listMovieArchive.isEmpty()) {
                // A reply in which every item was filtered out is reported as a server error, so
                // the view rolls back or shows its error panel.
                view?.errorServer(page)
            } else {
                view?.showHomeArchive(listMovieArchive, page)
            }
        } else {
            view?.errorServer(page)
        }
    }

    private fun handleError(page: Int) {
        // Any failure in the request stream reaches the view as a server error for that page.
        view?.errorServer(page)
    }

}
