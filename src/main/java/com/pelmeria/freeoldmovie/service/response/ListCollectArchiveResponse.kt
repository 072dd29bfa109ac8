/*
 * Collection page wrapper; every element with class collection-title is parsed into one
 * ListCollectionArchive entry.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.ListCollectionArchive
import pl.droidsonroids.jspoon.annotation.Selector

class ListCollectArchiveResponse {
    @field:Selector(".collection-title")
    var datas: ArrayList<ListCollectionArchive>? = null
}
