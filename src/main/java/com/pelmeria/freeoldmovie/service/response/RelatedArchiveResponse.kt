/*
 * Wrapper whose datas list gets one RelatedArchive for each element with class results.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.RelatedArchive
import pl.droidsonroids.jspoon.annotation.Selector

class RelatedArchiveResponse {
    @field:Selector(".results")
    var datas: ArrayList<RelatedArchive>? = null
}
