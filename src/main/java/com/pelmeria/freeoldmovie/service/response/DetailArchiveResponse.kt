/*
 * Fields read from one detail page by jspoon CSS selectors: plain strings take element text,
 * fields with attr take that attribute's value, and lists get one entry per matching element.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.NewsPlay
import org.jsoup.nodes.Element
import pl.droidsonroids.jspoon.annotation.Selector

class DetailArchiveResponse {

    @field:Selector(".thats-left > h1 > span")
    var titleDetail: String? = null

    @field:Selector(".col-sm-8 > div > dl > dd > a")
    var yearDetail: String? = null

    @field:Selector(".col-sm-8 > div")
    var aboutMovie: ArrayList<Element>? = null

    /**
     * Gathers the href of every matching link element, so the list follows the page's order.
     */
    @field:Selector("div > link", attr = "href")
    var linkMovieAndImg: ArrayList<String>? = null

    @field:Selector(".js-play8-playlist", attr = "value")
    var linkMovieJson: String? = null

    @field:Selector(".js-tv3-init", attr = "value")
    var linkNewsJson: String? = null

    @field:Selector(".tvcol")
    var newsList: ArrayList<NewsPlay>? = null
}
