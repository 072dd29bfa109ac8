/*
 * Joins the list screen and its presenter: the presenter fetches one page for a category and sort
 * query, and the view receives that page or the page number that failed.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.movies

import com.pelmeria.freeoldmovie.base.BaseView
import com.pelmeria.freeoldmovie.model.ListMovieArchive

import java.util.ArrayList

interface ListArchiveContract {
    interface ListArchivePresenter {
        fun requestListArchive(categoryName: String?, queryName: String?, page: Int)
    }

    interface ListArchiveView : BaseView {
        fun showListArchive(listMovie: ArrayList<ListMovieArchive>, page: Int)
        fun errorServer(page: Int)
    }
}
