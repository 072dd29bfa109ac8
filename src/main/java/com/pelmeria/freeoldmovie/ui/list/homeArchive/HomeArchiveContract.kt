/*
 * Declares the presenter call that fetches one page of a category's archive list, and the view
 * callbacks that receive that page or its failure.
 */
package com.pelmeria.freeoldmovie.ui.list.homeArchive

import com.pelmeria.freeoldmovie.base.BaseView
import com.pelmeria.freeoldmovie.model.ListMovieArchive

class HomeArchiveContract {
    interface HomeArchivePresenter {
        fun requestHomeArchive(categoryName: String?, page: Int)
    }

    interface HomeArchiveView : BaseView {
        fun showHomeArchive(listMovie: ArrayList<ListMovieArchive>, page: Int)
        /**
         * Receives the number of the page that failed, whether the server call errored or the
         * filtered reply held no usable items.
         */
        fun errorServer(page: Int)
    }
}
