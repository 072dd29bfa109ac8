/*
 * The presenter requests movies by category and page. The view's callbacks receive that page, so
 * the view can tell the first page apart from load-more pages.
 */
package com.pelmeria.freeoldmovie.ui.list.publicDomain

import com.pelmeria.freeoldmovie.base.BaseView
import com.pelmeria.freeoldmovie.model.ListMovie

import java.util.ArrayList

interface ListMovieContract {
    interface ListMoviePresenter {
        fun requestListMovie(categoryName: String?, page: Int)
    }

    interface ListMovieView: BaseView {
        fun showListMovie(listMovie: ArrayList<ListMovie>, page: Int)
        fun errorServer(page: Int)
    }
}
