/*
 * jspoon maps one archive collection tile. Image and link come from attributes and numMovie from
 * text. title collects the text of every matching a > div into a list.
 */
package com.pelmeria.freeoldmovie.model

import java.util.ArrayList

import pl.droidsonroids.jspoon.annotation.Selector

class ListCollectionArchive {
    @field:Selector(value = ".tile-img > img", attr = "source") var image: String? = null
    @field:Selector(".num-items") var numMovie: String? = null
    @field:Selector(value = "a", attr = "href") var link: String? = null
    @field:Selector("a > div") var title: ArrayList<String>? = null
}
