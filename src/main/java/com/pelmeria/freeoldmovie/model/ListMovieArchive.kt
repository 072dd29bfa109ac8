/*
 * jspoon maps one archive search item: link, title, image and year come from attributes. about has
 * no selector, so parsing leaves it null.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class ListMovieArchive {
    @field:Selector(value = ".item-ttl > a", attr = "href") var link: String? = null
    @field:Selector(value = ".item-ttl > a", attr = "title") var title: String? = null
    @field:Selector(value = ".tile-img > img", attr = "source") var image: String? = null
    var about: String? = null

    @field:Selector(value = ".item-ia", attr = "data-year") var year: String? = null
}
