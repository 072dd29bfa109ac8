/*
 * Checks the history screen, which uses the favourites screen's list id and row helpers. Rows are
 * seeded through MoviesDao, and one film is also a favourite. The tests check the row order, which
 * detail screen each row opens, that removing a row from history leaves favourites alone, and how
 * a removal behaves when the list is scrolled down.
 */
package com.pelmeria.freeoldmovie.ui.history

import android.support.v7.widget.RecyclerView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.database.MoviesRealm
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.ui.favorite.remove
import com.pelmeria.freeoldmovie.ui.favorite.removeLastTwo
import com.pelmeria.freeoldmovie.ui.favorite.titles
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 15: history most recent first, open, removal keeps a favourite, empty message. */
class HistoryActivityTest : SitesTest() {
    @Test
    fun history() {
        val dao = MoviesDao()
        // The fourth arguments are 1, 3 and 2 for /a, /b and /c, and the list shows them from
        // highest to lowest: Nosferatu, Metropolis, Detour.
        dao.insertMoviesHistory("/a", MoviesRealm("Detour", "/i/a", "/a", 1, typeMovie = 2))
        dao.insertMoviesHistory("/b", MoviesRealm("Nosferatu", "/i/b", "/b", 3, typeMovie = 0))
        // Marks /b as a favourite too, so removing it from history can be seen not to touch
        // favourites.
        dao.insertMoviesFavorite("/b", MoviesRealm("Nosferatu", "/i/b", "/b", isFavorite = true, timeFavorite = 5))
        dao.insertMoviesHistory("/c", MoviesRealm("Metropolis", "/i/c", "/c", 2, typeMovie = 1))
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val rc = activity.findViewById<RecyclerView>(R.id.mRcFavorite)
        assertEquals(listOf("Nosferatu", "Metropolis", "Detour"), rc.titles(3))

        // Nosferatu has type 0, which opens the plain detail screen, as in the favourites test.
        rc.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailMovieActivity::class.java.name, intent.component!!.className)
        assertEquals("/b", intent.getStringExtra("link_detail_extra"))

        rc.remove(0)
        assertEquals(listOf("Metropolis", "Detour"), rc.titles(2))
        assertEquals(listOf("Nosferatu"), dao.listFavorite!!.map { it.title })
        // Row 1 is now Detour, type 2, so it opens the archive screen with its image link /i/a.
        rc.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailArchiveActivity::class.java.name, next.component!!.className)
        assertEquals("/i/a", next.getStringExtra("link_image_extra"))

        rc.removeLastTwo("No movies watched yet")
        // Emptying the list also empties the stored history.
        assertEquals(0, dao.listHistory.size)
    }

    /** Removing a row of a long history scrolled to its end keeps the rows around it in view. */
    @Test
    fun removeScrolledDown() {
        // Eight films with values 1 to 8, which the list shows as Film 8 down to Film 1.
        for (i in 1..8) MoviesDao().insertMoviesHistory("/$i", MoviesRealm("Film $i", "/i/$i", "/$i", i.toLong()))
        val rc = Robolectric.buildActivity(HistoryActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.mRcFavorite)
        rc.titles(5)
        // A scroll far past the end stops at the bottom, leaving Film 5 to Film 1 as the five
        // laid-out rows.
        rc.scrollBy(0, 100000)
        assertEquals((5 downTo 1).map { "Film $it" }, rc.titles(5))
        // remove takes a child index, so 1 is the second visible row, Film 4, not adapter position
        // 1.
        rc.remove(1)
        // Waits for the removal animation before reading the rows; afterwards Film 6 has moved in
        // above Film 5.
        waitFor { !rc.isAnimating }
        assertEquals(listOf(6, 5, 3, 2, 1).map { "Film $it" }, rc.titles(5))
    }
}
