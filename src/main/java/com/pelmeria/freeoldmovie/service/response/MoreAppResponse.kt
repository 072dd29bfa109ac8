/*
 * Gson model for a JSON body holding an apps array. Each object in it maps its name, description,
 * id and image keys onto one App.
 */
package com.pelmeria.freeoldmovie.service.response

import com.google.gson.annotations.SerializedName

class MoreAppResponse(

    @SerializedName("apps")
    var apps: ArrayList<App>? = null
) {

    inner class App(
        @SerializedName("name")
        var name: String? = null,

        @SerializedName("description")
        var description: String? = null,

        @SerializedName("id")
        var id: String? = null,

        @SerializedName("image")
        var image: String? = null

    )
}
