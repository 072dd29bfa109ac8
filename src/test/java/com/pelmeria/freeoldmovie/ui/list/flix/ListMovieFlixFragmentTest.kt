/*
 * Tests the CLASSIC FLIX list of a category, tab index 1 of the Drama and Horror screens, where
 * the pager puts ListMovieFlixFragment. It checks that a row opens DetailMovieSFActivity, that an
 * empty genre shows the server-error panel and then the offline message on retry, and that leaving
 * during the load does not crash.
 */
package com.pelmeria.freeoldmovie.ui.list.flix

import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.noCrash
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieSFActivity
import com.pelmeria.freeoldmovie.ui.list.archive.movies.category
import com.pelmeria.freeoldmovie.ui.list.archive.movies.categoryScreen
import com.pelmeria.freeoldmovie.ui.list.archive.movies.texts
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 8: the CLASSIC FLIX tab of a genre. */
class ListMovieFlixFragmentTest : SitesTest() {
    @Test
    fun genreListOpensDetail() {
        val a = category("Drama", 1)
        val list = a.findViewById<RecyclerView>(R.id.mRcListFlix)
        waitFor { list.childCount > 0 }
        // texts covers every laid-out row, so Drama must show exactly these three films.
        assertEquals(listOf("The Last Time I Saw Paris", "Kansas City Confidential", "The Little Princess"),
            list.texts(R.id.mTitleGenres))
        // Row 1, Kansas City Confidential, opens the detail link /movie/103.
        list.getChildAt(1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(DetailMovieSFActivity::class.java.name, next.component!!.className)
        assertEquals("/movie/103", next.getStringExtra("link_detail_extra"))
    }

    /** A genre with no films shows the server-error panel instead of the list; Try again offline, the offline message. */
    @Test
    fun emptyGenreShowsError() {
        // Horror's list comes back with no films.
        val a = category("Horror", 1)
        val panel = a.findViewById<View>(R.id.mRlErrorMsgListFlix)
        waitFor { panel.visibility == View.VISIBLE }
        // An empty result shows the server-error text, not the offline one, and the list is
        // hidden.
        assertEquals(a.getString(R.string.error_connect_server), a.findViewById<TextView>(R.id.mErrorMsgListFlix).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.mRcListFlix).visibility)
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Offline, Try again switches the same panel to the error_connect text at once, without a
        // wait.
        a.findViewById<View>(R.id.mTryAgainListFlix).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(a.getString(R.string.error_connect), a.findViewById<TextView>(R.id.mErrorMsgListFlix).text)
    }

    /** Leaving while the list is on its way: its reply does not crash. */
    @Test
    fun leaveWhileLoading() = noCrash {
        categoryScreen("Drama", 1).pause().stop().destroy()
        // Gives the request real time, then idle runs what its reply queued on the main looper
        // after the screen is destroyed.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
