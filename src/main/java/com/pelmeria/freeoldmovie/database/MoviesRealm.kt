/*
 * Realm model for one movie row, shared by the history and the favorites and keyed by link.
 */
package com.pelmeria.freeoldmovie.database

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MoviesRealm : RealmObject {
    /**
     * Primary key, so insertOrUpdate replaces any row with the same link rather than adding a
     * second one.
     */
    @PrimaryKey
    var link: String? = null
    var title: String? = null
    var image: String? = null
    var typeMovie: Int = 0
    /**
     * A value of 0 means the movie is not in the history.
     */
    var timeHistory: Long = 0
    var year: String = ""
    var isFavorite: Boolean = false
    var timeFavorite: Long = 0

    /**
     * No-argument constructor that Realm needs to create instances itself.
     */
    constructor() {}

    constructor(
        title: String? = null,
        image: String? = null,
        link: String? = null,
        timeHistory: Long = 0,
        year: String = "",
        isFavorite: Boolean= false,
        timeFavorite: Long = 0,
        typeMovie: Int = 0
    ) {
        this.title = title
        this.image = image
        this.link = link
        this.timeHistory = timeHistory
        this.year = year
        this.isFavorite = isFavorite
        this.timeFavorite = timeFavorite
        this.typeMovie = typeMovie
    }
}
