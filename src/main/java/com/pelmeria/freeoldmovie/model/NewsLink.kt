/*
 * Gson reads the dotted key as one literal JSON name, not as a nested path.
 */
package com.pelmeria.freeoldmovie.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class NewsLink {
    @SerializedName("TV3.clipstream_clips")
    @Expose
    var newsLinkList: ArrayList<String>? = null
}
