/*
 * jspoon maps one genre list entry: the title from .itemListText text, and the link and image from
 * attributes.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class ListMovieGenres {
    @field:Selector(".itemListText") var title: String? = null
    @field:Selector(value = "li > a", attr = "href") var link: String? = null
    @field:Selector(value = "li > a > img", attr = "src") var image: String? = null
}
