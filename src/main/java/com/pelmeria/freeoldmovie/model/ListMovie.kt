/*
 * jspoon maps one movie row of a parsed HTML page. The link and poster come from href and src
 * attributes. The title, both descriptions and the year come from element text.
 */
package com.pelmeria.freeoldmovie.model

import pl.droidsonroids.jspoon.annotation.Selector

class ListMovie {
    @field:Selector(value = "td > a", attr = "href") var linkDetail: String? = null
    @field:Selector(value = "td > a > img", attr = "src") var imageMovie: String? = null
    @field:Selector(".details > h1 > a") var titleMovie: String? = null
    @field:Selector(".hyphenate > p") var aboutMovieFeature: String? = null
    @field:Selector(".details > p") var aboutMovie: String? = null
    @field:Selector(".date > a") var yearMovie: String? = null
}
