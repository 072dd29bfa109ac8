/*
 * Search results page: .item-ia blocks become SearchMovie items, and .details-ia blocks are kept
 * as plain text strings.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.SearchMovie
import pl.droidsonroids.jspoon.annotation.Selector

class SearchResponse {

    @field:Selector(".item-ia")
    var datas: ArrayList<SearchMovie>? = null

    @field:Selector(".details-ia")
    var abouts: ArrayList<String>? = null
}
