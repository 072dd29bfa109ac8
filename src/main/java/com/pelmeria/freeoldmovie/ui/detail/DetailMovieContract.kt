/*
 * Declares the movie-detail screen's contract: the presenter fetches a movie by link, and the view
 * receives either the parsed data or a server-error callback.
 */
package com.pelmeria.freeoldmovie.ui.detail

import com.pelmeria.freeoldmovie.base.BaseView
import com.pelmeria.freeoldmovie.service.response.DetailMovieRepsonse

interface DetailMovieContract {
    interface DetailMovieView : BaseView {
        fun showData(response: DetailMovieRepsonse)
        fun errorServer()
    }

    interface DetailMoviePresenter {
        fun requestDetailMovie(link: String?)
    }
}
