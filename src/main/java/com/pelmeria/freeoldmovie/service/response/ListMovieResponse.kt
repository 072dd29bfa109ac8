/*
 * List page wrapper that turns each .views-field element into one ListMovie entry.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.ListMovie
import pl.droidsonroids.jspoon.annotation.Selector

class ListMovieResponse {
    @field:Selector(".views-field")
    var list: ArrayList<ListMovie>? = null
}
