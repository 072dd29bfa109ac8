/*
 * jspoon maps one list entry: the title from the div text, and the image and link from src and
 * href.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class SFMoreMovie {
    @field:Selector("li > a > div") var titleMovie: String? = null
    @field:Selector(value = "li > a > img", attr = "src") var imageMovie: String? = null
    @field:Selector(value = "li > a", attr = "href") var linkMovie: String? = null
}
