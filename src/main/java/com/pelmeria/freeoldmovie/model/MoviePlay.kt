/*
 * Holds one playable item. With a Gson set to require @Expose, only sources, title and duration
 * are read.
 */
package com.pelmeria.freeoldmovie.model

import com.google.gson.annotations.Expose

import java.util.ArrayList

class MoviePlay {
    var link: String? = null
    var isSelect = false
    var time: String? = null
    var num: Int = 0
    @Expose var sources: ArrayList<SourcePlay>? = null
    @Expose var title: String? = null
    @Expose var duration: String? = null
}
