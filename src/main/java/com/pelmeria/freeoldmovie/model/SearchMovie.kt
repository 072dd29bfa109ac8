/*
 * jspoon maps one search result. Image, link, title and year are all read from attributes of the
 * matched elements.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class SearchMovie {
    @field:Selector(value = ".tile-img > img", attr = "source") var image: String? = null
    @field:Selector(value = ".item-ttl > a", attr = "href") var link: String? = null
    @field:Selector(value = ".item-ttl > a", attr = "title") var title: String? = null
    @field:Selector(value = ".item-ia", attr = "data-year") var year: String? = null
}
