/*
 * Holds a movie detail page parsed by jspoon. String fields take the first match, the MovieMore
 * list gathers every match, and the Element list keeps raw jsoup nodes for reading later.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.MovieMore
import org.jsoup.nodes.Element
import pl.droidsonroids.jspoon.annotation.Selector

class DetailMovieRepsonse {
    @field:Selector(".field-item > h2")
    var titleDetail: String? = null

    @field:Selector("td > div")
    var listMore: ArrayList<MovieMore>? = null

    @field:Selector(".field-content > img",attr = "src")
    var imageDetail: String? = null

    @field:Selector(".field-item > p > a",attr = "href")
    var linkMovie: String? = null

    @field:Selector(".group-right > .field")
    var aboutMovie: ArrayList<Element>? = null
}
