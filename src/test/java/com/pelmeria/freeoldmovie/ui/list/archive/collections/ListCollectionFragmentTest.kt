/*
 * Tests the COLLECTIONS tab of the Television category, tab index 1, using the category screen
 * helpers. One test pages the list and opens rows. The other leaves the screen while the first
 * load fails against a dead server.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.collections

import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.noCrash
import com.pelmeria.freeoldmovie.ui.list.GenresDetailActivity
import com.pelmeria.freeoldmovie.ui.list.archive.movies.ListMoviesArchiveActivity
import com.pelmeria.freeoldmovie.ui.list.archive.movies.category
import com.pelmeria.freeoldmovie.ui.list.archive.movies.categoryScreen
import com.pelmeria.freeoldmovie.ui.list.archive.movies.texts
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 6: the COLLECTIONS tab of a category. */
class ListCollectionFragmentTest : SitesTest() {
    @Test
    fun collectionsPageAndOpen() {
        val a = category("Television", 1)
        val list = a.findViewById<RecyclerView>(R.id.mRcListCollect)
        waitFor { list.childCount > 0 }
        // Rows show a title and a movie count such as "9 movies".
        assertEquals(listOf("Classic TV", "Classic Sitcoms", "TV News", "Political Ads"), list.texts(R.id.mTitleCollect).take(4))
        assertEquals(listOf("9 movies", "3 movies"), list.texts(R.id.mNumMoviesCollect).take(2))
        // Clicks child i and returns the intent that click started.
        fun open(i: Int) = list.getChildAt(i).performClick().let { shadowOf(a).nextStartedActivity }
        var next = open(0)
        assertEquals(ListMoviesArchiveActivity::class.java.name, next.component!!.className)
        // A collection row opens its movie list with the row's link and name.
        assertEquals("/details/classic_tv?", next.getStringExtra("link_list_extra"))
        assertEquals("Classic TV", next.getStringExtra("name_collection_extra"))
        // Row 3, Political Ads, opens a category screen instead, with the name as its category.
        next = open(3)
        assertEquals(GenresDetailActivity::class.java.name, next.component!!.className)
        assertEquals("Political Ads", next.getStringExtra("name_category_extra"))
        list.scrollBy(0, 2000)
        waitFor { "AdViews" in list.texts(R.id.mTitleCollect) }
        // After the scroll the list holds six collections, AdViews among them.
        assertEquals(6, list.adapter!!.itemCount)
    }

    /** Leaving while the first page is on its way (here to a dead server): its reply does not crash. */
    @Test
    fun leaveWhileLoading() = noCrash {
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        categoryScreen("Television", 1).pause().stop().destroy()
        // Gives the request real time to fail; the server is restored before the looper's idle
        // runs what its reply queued, after the screen is gone.
        Thread.sleep(500)
        System.setProperty("freeoldmovie.server", server.url)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
