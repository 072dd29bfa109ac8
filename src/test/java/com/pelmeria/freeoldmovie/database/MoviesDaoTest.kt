package com.pelmeria.freeoldmovie.database

import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MoviesDao: one row per link holds both the favourite and the history state. */
@RunWith(RobolectricTestRunner::class)
class MoviesDaoTest {
    private val dao = MoviesDao()
    private fun favs() = dao.listFavorite!!.map { it.link to it.timeHistory }
    private fun hist() = dao.listHistory.map { it.link to it.timeFavorite }

    private fun fill() {
        dao.insertMoviesFavorite("a", MoviesRealm(link = "a", isFavorite = true, timeFavorite = 5))
        dao.insertMoviesHistory("a", MoviesRealm(link = "a", timeHistory = 7))
        dao.insertMoviesHistory("b", MoviesRealm(link = "b", timeHistory = 3))
        dao.insertMoviesFavorite("b", MoviesRealm(link = "b", isFavorite = true, timeFavorite = 9))
    }

    /** Viewing a favourite keeps it a favourite; favouriting keeps the history time. */
    @Test
    fun merge() {
        fill()
        assertEquals(listOf("b" to 3L, "a" to 7L), favs())
        assertEquals(listOf("a" to 5L, "b" to 9L), hist())
    }

    /** A removal keeps the row while its other state holds; an unknown link changes nothing. */
    @Test
    fun removals() {
        fill()
        dao.removeMoviesFavorite("x")
        dao.removeMoviesHistory("x")
        assertEquals(listOf("b" to 3L, "a" to 7L), favs())
        assertEquals(listOf("a" to 5L, "b" to 9L), hist())
        dao.removeMoviesHistory("a")
        dao.removeMoviesFavorite("b")
        assertEquals(listOf("a" to 0L), favs())
        assertEquals(listOf("b" to 0L), hist())
        dao.removeMoviesFavorite("a")
        dao.removeMoviesHistory("b")
        assertEquals(0, Realm.getDefaultInstance().where(MoviesRealm::class.java).findAll().size)
    }
}
