package com.pelmeria.freeoldmovie.ui.search

import com.pelmeria.freeoldmovie.base.BaseView
import com.pelmeria.freeoldmovie.model.SearchMovie

interface SearchContract {

    /**
     * page tells the view whether results start a new search (1) or extend the loaded list.
     */
    interface SearchView: BaseView {
        /**
         * show the list of the search.
         * @param searchList
         * @param page
         *
         */
        fun showListSearch(searchList: ArrayList<SearchMovie>,page: Int)

        /**
         * display error on the screen.
         * @param page
         */
        fun errorServer(page: Int)

    }

    /**
     * Pages are numbered from 1.
     */
    interface SearchPresenter {
        /**
         * request the key search for the server.
         * @param keySearch
         * @param page
         */
        fun requestSearch(keySearch: String, page: Int)
    }
}
