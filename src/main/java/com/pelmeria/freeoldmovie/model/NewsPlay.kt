/*
 * jspoon fills linkStarEnd and title from a page. linkPlay, isSelect and num have no selector and
 * keep their defaults.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class NewsPlay {
    @field:Selector(value = ".snipshare > a", attr = "href") var linkStarEnd: String? = null
    @field:Selector(".sniptitle") var title: String? = null
    var linkPlay: String? = null
    var isSelect = false
    var num: Int = 0
}
