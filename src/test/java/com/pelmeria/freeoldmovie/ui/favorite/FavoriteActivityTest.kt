/*
 * Checks the favourites screen and defines three RecyclerView extensions that the history test
 * reuses. titles reads the rows, remove taps a row's more button and then the first popup entry,
 * and removeLastTwo empties a two-row list and checks the empty state. The test seeds MoviesDao
 * before it builds FavoriteActivity, so the screen reads what was stored.
 */
package com.pelmeria.freeoldmovie.ui.favorite

import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.database.MoviesRealm
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieSFActivity
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Titles the list shows, top to bottom, once its rows are laid out. */
fun RecyclerView.titles(n: Int): List<String> {
    // The child count must match n exactly before any row is read, so a pending add, remove or
    // layout is given the chance to settle first.
    waitFor { childCount == n }
    return (0 until n).map { getChildAt(it).findViewById<TextView>(R.id.mTitleFavorite).text.toString() }
}

/** Taps row i's "more" button and the popup's Remove entry. */
fun RecyclerView.remove(i: Int) {
    getChildAt(i).findViewById<View>(R.id.mMore).performClick()
    // The popup comes from Robolectric's record of the latest popup window, and its list items are
    // the menu's MenuItem entries.
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
    assertEquals("Remove", (list.adapter.getItem(0) as MenuItem).title)
    // Position 0 with a null view clicks the Remove entry checked just above.
    list.performItemClick(null, 0, 0)
}

/** Removes the last two rows: the list hides and the empty message shows. */
fun RecyclerView.removeLastTwo(message: String) {
    remove(0)
    // Waiting for a single row first makes the second tap hit the remaining row, not the one just
    // removed.
    titles(1)
    remove(0)
    // Looked up from the root view rather than from the list.
    val empty = rootView.findViewById<TextView>(R.id.mFavoriteNoData)
    assertEquals(View.VISIBLE, empty.visibility)
    assertEquals(View.GONE, visibility)
    assertEquals(message, empty.text.toString())
}

/** Job 14: favourites newest first, each opens its site's detail screen, removal down to the empty message. */
class FavoriteActivityTest : SitesTest() {
    @Test
    fun favourites() {
        val dao = MoviesDao()
        // Each film gets type 0, 1 or 2 from its index and a time of 1, 3 or 2; from the highest
        // time down this gives Metropolis (3), Detour (2), Nosferatu (1), the order asserted
        // below.
        listOf("Nosferatu" to 0, "Metropolis" to 1, "Detour" to 2).forEachIndexed { i, (t, type) ->
            dao.insertMoviesFavorite("/$t", MoviesRealm(t, "/i/$t", "/$t", 0, "19$i", true, listOf(1L, 3, 2)[i], type))
        }
        val activity = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val rc = activity.findViewById<RecyclerView>(R.id.mRcFavorite)
        assertEquals(listOf("Metropolis", "Detour", "Nosferatu"), rc.titles(3))

        // Rows follow that order, so types 1, 2 and 0 map to the SF, archive and plain detail
        // screens.
        listOf(DetailMovieSFActivity::class, DetailArchiveActivity::class, DetailMovieActivity::class)
            .forEachIndexed { i, screen ->
                rc.getChildAt(i).performClick()
                val intent = shadowOf(activity).nextStartedActivity
                assertEquals(screen.java.name, intent.component!!.className)
                // The link is "/" plus the title because each film was stored with "/$t" as its
                // key.
                assertEquals("/" + rc.titles(3)[i], intent.getStringExtra("link_detail_extra"))
                // Only row 1, Detour on the archive screen, receives an image link.
                assertEquals(if (i == 1) "/i/Detour" else null, intent.getStringExtra("link_image_extra"))
            }

        // Removing row 1 drops Detour from both the list and the stored favourites, and the other
        // two keep their order.
        rc.remove(1)
        assertEquals(listOf("Metropolis", "Nosferatu"), rc.titles(2))
        assertEquals(listOf("Metropolis", "Nosferatu"), dao.listFavorite!!.map { it.title })
        // After the removal, row 1 is Nosferatu, so the click must open its link rather than
        // Detour's.
        rc.getChildAt(1).performClick()
        assertEquals("/Nosferatu", shadowOf(activity).nextStartedActivity.getStringExtra("link_detail_extra"))

        rc.removeLastTwo("No favorite movies yet")
    }
}
