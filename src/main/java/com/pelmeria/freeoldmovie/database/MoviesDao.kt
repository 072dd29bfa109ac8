/*
 * Stores watch history and favorites in one Realm table of MoviesRealm rows keyed by link. A row
 * is in the history while timeHistory is above 0 and is a favorite while isFavorite is true.
 * Inserts copy the other list's state from the stored row before calling insertOrUpdate. Removals
 * clear only their own list's state and delete the row once neither list holds it. Each method
 * opens the default Realm and closes it in finally, and the list getters return detached copies.
 */
package com.pelmeria.freeoldmovie.database

import io.realm.Realm
import io.realm.Sort

class MoviesDao {

    /**
     * insertOrUpdate overwrites every field, so a history insert carrying the default isFavorite
     * false would otherwise drop a favorite. For example, a stored row with isFavorite true and
     * timeFavorite 500 passes both values onto the new row.
     */
    fun insertMoviesHistory(linkDetail: String, movieHistory: MoviesRealm) {
        val realm = Realm.getDefaultInstance()
        try {
            val moviesRealm = realm.where(MoviesRealm::class.java)
                .equalTo("link", linkDetail)
                .findFirst()
            if (moviesRealm != null) {
                if (moviesRealm.isFavorite) {
                    movieHistory.isFavorite = moviesRealm.isFavorite
                    movieHistory.timeFavorite = moviesRealm.timeFavorite
                }
            }
            realm.executeTransaction {
                realm.insertOrUpdate(movieHistory)
            }
        } finally {
            realm?.close()
        }
    }

    /**
     * Same idea for the history: a stored timeHistory above 0 is copied onto the new favorite row,
     * so adding a favorite keeps the movie in the history.
     */
    fun insertMoviesFavorite(linkDetail: String, favoriteMovie: MoviesRealm) {
        val realm = Realm.getDefaultInstance()
        try {
            val moviesRealm = realm.where(MoviesRealm::class.java)
                .equalTo("link", linkDetail)
                .findFirst()
            if (moviesRealm != null) {
                if (moviesRealm.timeHistory > 0)
                    favoriteMovie.timeHistory = moviesRealm.timeHistory
            }
            realm.executeTransaction {
                realm.insertOrUpdate(favoriteMovie)
            }
        } finally {
            realm?.close()
        }
    }

    /**
     * Does nothing when no row has this link.
     */
    fun removeMoviesFavorite(linkDetail: String) {
        val realm = Realm.getDefaultInstance()
        try {
            val moviesRealm = realm.where(MoviesRealm::class.java)
                .equalTo("link", linkDetail)
                .findFirst()
            if (moviesRealm != null) {
                // The row is a managed object, so changing or deleting it has to happen inside
                // this write transaction.
                realm.executeTransaction {
                    // Keep the entry while it is still in the history
                    if (moviesRealm.timeHistory > 0) {
                        moviesRealm.isFavorite = false
                        moviesRealm.timeFavorite = 0L
                    } else {
                        moviesRealm.deleteFromRealm()
                    }
                }
            }
        } finally {
            realm?.close()
        }
    }

    fun removeMoviesHistory(linkDetail: String) {
        val realm = Realm.getDefaultInstance()
        try {
            val moviesRealm = realm.where(MoviesRealm::class.java)
                .equalTo("link", linkDetail)
                .findFirst()
            if (moviesRealm != null) {
                realm.executeTransaction {
                    // Keep the entry while it is still a favorite
                    if (moviesRealm.isFavorite) {
                        moviesRealm.timeHistory = 0L
                    } else {
                        moviesRealm.deleteFromRealm()
                    }
                }
            }
        } finally {
            realm?.close()
        }
    }

    /**
     * copyFromRealm detaches the results, so the list stays readable after close(). The largest
     * timeFavorite comes first, and the list is empty when nothing matches.
     */
    val listFavorite: List<MoviesRealm>?
        get() {
            val realm = Realm.getDefaultInstance()
            return try {
                val movies = realm.where(MoviesRealm::class.java)
                    .equalTo("isFavorite", true)
                    .sort("timeFavorite", Sort.DESCENDING)
                    .findAll()
                realm.copyFromRealm(movies)
            } finally {
                realm.close()
            }
        }

    val listHistory: List<MoviesRealm>
        get() {
            val realm = Realm.getDefaultInstance()
            try {
                // Rows with timeHistory 0 are favorites only and are left out; the largest
                // timeHistory comes first.
                val movies = realm.where(MoviesRealm::class.java)
                    .greaterThan("timeHistory", 0)
                    .sort("timeHistory", Sort.DESCENDING)
                    .findAll()
                return realm.copyFromRealm(movies)
            } finally {
                realm.close()
            }
        }
}
