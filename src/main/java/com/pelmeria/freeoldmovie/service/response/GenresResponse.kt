/*
 * Page wrapper whose datas list holds one GenresMovie for each element with class caption.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.GenresMovie
import pl.droidsonroids.jspoon.annotation.Selector

class GenresResponse {
    @field:Selector(".caption")
    var datas: ArrayList<GenresMovie>? = null
}
