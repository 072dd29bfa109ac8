/*
 * Maps a detail page to its title, year, poster, video source, description and related-movie cards
 * through jspoon selectors.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.SFMoreMovie
import pl.droidsonroids.jspoon.annotation.Selector

class DetailMovieSFResponse {


    @field:Selector(".col-xs-12 > header > h4")
    var titleDetail: String? = null

    @field:Selector(".col-xs-12 > header > p")
    var yearDetail: String? = null

    @field:Selector(".col-xs-12 > img",attr = "src")
    var imageDetail: String? = null


    /**
     * Reads the src attribute of a source tag inside video, so linkMovie holds the address of the
     * playable file.
     */
    @field:Selector(".col-xs-12 > video > source",attr = "src")
    var linkMovie: String? = null

    @field:Selector(".col-xs-6")
    var listMore: ArrayList<SFMoreMovie>? = null

    @field:Selector(".col-xs-12 > div > p")
    var aboutMovie: String? = null
}
