/*
 * Pairs a presenter that fetches a numbered page of home movies with a view that receives either
 * the list or a server error.
 */
package com.pelmeria.freeoldmovie.ui.home

import com.pelmeria.freeoldmovie.base.BaseView
import com.pelmeria.freeoldmovie.model.HomeMovie

interface HomeContract {
    interface HomePresenter {
        fun requestHomeData(page: Int)
    }

    interface HomeView : BaseView{
        fun showHome(listMovie: ArrayList<HomeMovie>, page: Int)
        fun errorServer(page: Int)
    }
}
