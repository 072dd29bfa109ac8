/*
 * Reads a listing page two ways: .item-ia blocks become ListMovieArchive items, and .details-ia
 * blocks become separate AboutHomeArchive entries.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.AboutHomeArchive
import com.pelmeria.freeoldmovie.model.ListMovieArchive
import pl.droidsonroids.jspoon.annotation.Selector

class ListMovieArchiveResponse {
    @field:Selector(".item-ia")
    var datas: ArrayList<ListMovieArchive>? = null

    @field:Selector(".details-ia")
    var listAbout: ArrayList<AboutHomeArchive>? = null
}
