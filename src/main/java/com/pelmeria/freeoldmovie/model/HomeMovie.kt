/*
 * jspoon maps one home-page entry: the title from element text, and the image and link from the
 * src and href attributes.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class HomeMovie {
    @field:Selector(".info > b") var titleMovie: String? = null
    @field:Selector(value = ".cover_image > div > img", attr = "src") var imageTruyen: String? = null
    @field:Selector(value = "a", attr = "href") var linkDetail: String? = null
}
