/*
 * Home page wrapper in which each div directly inside a span becomes one HomeMovie.
 */
package com.pelmeria.freeoldmovie.service.response

import com.pelmeria.freeoldmovie.model.HomeMovie
import pl.droidsonroids.jspoon.annotation.Selector

class HomeResponse {
    @field:Selector("span > div")
    var list: ArrayList<HomeMovie>? = null
}
