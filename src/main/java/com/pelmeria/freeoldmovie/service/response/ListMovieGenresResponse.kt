/*
 * Listing page wrapper; each .col-xs-6 element is parsed into one ListMovieGenres item.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.ListMovieGenres
import pl.droidsonroids.jspoon.annotation.Selector

class ListMovieGenresResponse {
    @field:Selector(".col-xs-6")
    var datas: ArrayList<ListMovieGenres>? = null
}
