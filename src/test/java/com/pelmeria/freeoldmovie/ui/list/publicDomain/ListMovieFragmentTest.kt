/*
 * Opens the third tab of the Feature Films category screen and checks the public-domain list. It
 * covers the first titles, the year text, the link a tap passes to DetailMovieActivity, and paging
 * by scrolling. The second test starts with requests going to an unreachable address, so the first
 * page shows the error panel, then points back at the server before Try again.
 */
package com.pelmeria.freeoldmovie.ui.list.publicDomain

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.ui.list.archive.movies.category
import com.pelmeria.freeoldmovie.ui.list.archive.movies.texts
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 9: the public-domain list of a category (the Feature Films pager's third tab). */
class ListMovieFragmentTest : SitesTest() {
    @Test
    fun pageAndOpen() {
        val a = category("Feature Films", 2)
        val list = a.findViewById<RecyclerView>(R.id.mRcList)
        waitFor { list.childCount > 0 }
        assertEquals(listOf("His Girl Friday", "Charade"), list.texts(R.id.mTitleList).take(2))
        assertEquals("1940", list.texts(R.id.mYear)[0])
        list.getChildAt(1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(DetailMovieActivity::class.java.name, next.component!!.className)
        assertEquals("/film/charade", next.getStringExtra("link_detail_extra"))
        // Six rows before any scroll: the tap above started an activity but no load-more.
        assertEquals(6, list.adapter!!.itemCount)
        list.scrollBy(0, 5000)
        // Seven is the six rows plus the loading row, so page 2 has been asked for.
        waitFor { list.adapter!!.itemCount == 7 }
        list.scrollBy(0, 5000)
        // This waits for a title from the next page instead of a count, so the check holds however
        // many rows that page has.
        waitFor { "The Little Shop of Horrors" in list.texts(R.id.mTitleList) }
    }

    /** A failed first page shows the error panel; Try again loads the list. */
    @Test
    fun serverErrorThenTryAgain() {
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        val a = category("Feature Films", 2)
        val panel = a.findViewById<View>(R.id.mRlErrorMsgList)
        waitFor { panel.visibility == View.VISIBLE }
        // The property is reset only after the panel shows, so the first page has already failed
        // and only the retry reaches the server.
        System.setProperty("freeoldmovie.server", server.url)
        assertEquals(a.getString(R.string.error_connect_server), a.findViewById<TextView>(R.id.mErrorMsgList).text)
        a.findViewById<View>(R.id.mTryAgainList).performClick()
        val list = a.findViewById<RecyclerView>(R.id.mRcList)
        waitFor { list.childCount > 0 }
        assertEquals(View.GONE, panel.visibility)
    }
}
