/*
 * jspoon maps one related archive item. Image, link, title and media type all come from
 * attributes, not element text.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class RelatedArchive {
    @field:Selector(value = ".tile-img > img", attr = "src") var image: String? = null
    @field:Selector(value = ".item-ttl > a", attr = "href") var link: String? = null
    @field:Selector(value = ".item-ttl > a", attr = "title") var title: String? = null
    @field:Selector(value = ".item-ia", attr = "data-mediatype") var type: String? = null
}
