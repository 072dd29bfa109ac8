/*
 * jspoon maps a related-movie card: the image and link come from src and href, and the title from
 * the span link's text.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class MovieMore {
    @field:Selector(value = ".cover > a > div > img", attr = "src") var imageMovie: String? = null
    @field:Selector(".field-content > div > span > a") var titleMovie: String? = null
    @field:Selector(value = ".field-content > a", attr = "href") var linkMovie: String? = null
}
