/*
 * Opens SearchActivity with a query in search_extra and checks the results list. The tests cover
 * paging, the "no result" panel, a new search typed into the toolbar box, the detail intent,
 * failing, empty and offline pages, and a search started while a page is pending. The helpers read
 * the list, its count, its first title and the panel, scroll to the end and wait for a page, or
 * submit a new query. mPageLoadMore is read straight from the activity to check the page counter.
 */
package com.pelmeria.freeoldmovie.ui.search

import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.slowSites
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 13: search results, paging, no result, a new search from the screen's own box, opening a film. */
class SearchActivityTest : SitesTest() {
    private fun open(key: String) =
        Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("search_extra", key)).setup().get()

    private fun SearchActivity.list() = findViewById<RecyclerView>(R.id.mRcSearch)

    private fun SearchActivity.count() = list().adapter!!.itemCount

    /**
     * This is null while no row is laid out.
     */
    private fun SearchActivity.first() = list().getChildAt(0)?.findViewById<TextView>(R.id.mTitleSearch)?.text?.toString()

    /**
     * Scrolls up and then down past the end, so the list sees a downward scroll reaching the last
     * row even when it already sat at the bottom. It then waits for the loading row (c + 1) and
     * then for n rows. For example, scroll(11) from 5 waits for 6 and then 11, and scroll(5) from
     * 5 waits for 6 and then 5 again.
     */
    private fun SearchActivity.scroll(n: Int) {
        val c = count()
        list().scrollBy(0, -9999)
        list().scrollBy(0, 99999)
        waitFor { count() == c + 1 }
        waitFor { count() == n }
    }

    private fun SearchActivity.panel() = findViewById<View>(R.id.mRlErrorMsgSearch).visibility

    private fun SearchActivity.search(q: String) {
        // This expands the search action first, so that the box exists.
        findViewById<Toolbar>(R.id.mToolBarSearch).menu.performIdentifierAction(R.id.action_search, 0)
        val box = findViewById<ViewGroup>(R.id.mSearchViewSearch).getChildAt(0) as EditText
        box.setText(q)
        // Submits the text the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchPageOpen() {
        val a = open("the")
        waitFor { a.count() == 5 }
        assertEquals("the", a.supportActionBar!!.title)
        assertEquals("Night of the Living Dead (1968)", a.first())
        // Five rows of page 1 plus six of page 2 make 11.
        a.scroll(11)
        a.search("zzz")
        // A query with no hits shows search_no_result in the panel and hides the list.
        waitFor { a.panel() == View.VISIBLE }
        assertEquals(a.getString(R.string.search_no_result), a.findViewById<TextView>(R.id.mErrorMsgSearch).text)
        assertEquals(View.GONE, a.list().visibility)
        a.search("flash")
        waitFor { a.list().visibility == View.VISIBLE && a.count() == 1 }
        assertEquals(listOf("flash", "Flash Gordon (1936)"), listOf(a.supportActionBar!!.title, a.first()))
        a.list().getChildAt(0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(DetailArchiveActivity::class.java.name, next.component!!.className)
        assertEquals("/details/flash_gordon_1936", next.getStringExtra("link_detail_extra"))
    }

    /** A failed, empty or offline page rolls the page counter back and keeps the rows shown. */
    @Test
    fun pagingRollback() {
        val a = open("the")
        waitFor { a.count() == 5 }
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        // Page 2 fails: the loading row comes and goes, and 5 rows remain.
        a.scroll(5)
        System.setProperty("freeoldmovie.server", server.url)
        // Eleven means page 2 is asked for again, which shows that the counter rolled back after
        // the failure.
        a.scroll(11)
        a.scroll(13)
        // Page 4 adds nothing, so the count stays at 13 and the counter stays at page 3.
        a.scroll(13)
        assertEquals(3, a.mPageLoadMore)
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The offline load-more also leaves 13 rows and page 3, and it reports through an alert
        // while the error panel stays hidden.
        a.scroll(13)
        assertEquals(3, a.mPageLoadMore)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.error_connect), d.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(View.GONE, a.panel())
    }

    /** Offline at opening: the message and Try again, which searches once the network is back. */
    @Test
    fun offlineTryAgain() {
        // The application's ConnectivityManager is set offline before the activity is created, so
        // its first search finds no network.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val net = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val a = open("flash")
        // No waitFor is needed: the message is already set when setup returns.
        assertEquals(a.getString(R.string.error_connect), a.findViewById<TextView>(R.id.mErrorMsgSearch).text)
        shadowOf(cm).setActiveNetworkInfo(net)
        a.findViewById<View>(R.id.mTryAgainSearch).performClick()
        waitFor { a.count() == 1 }
        assertEquals(View.GONE, a.panel())
    }

    /** A new search while a page of the last one is loading shows only its own results. */
    @Test
    fun newSearchWhilePageLoads() = slowSites({ "page=2" in it }) {
        val a = open("the")
        waitFor { a.count() == 5 }
        a.list().scrollBy(0, 99999)
        waitFor { a.count() == 6 }
        // A new query is typed while the loading row for page 2 of "the" is still shown.
        a.search("flash")
        waitFor { a.first() == "Flash Gordon (1936)" }
        // 700 ms is longer than the 500 ms delay, so the late page 2 reply has arrived; idling
        // then delivers it. The count of 1 shows it was not appended to the results for flash.
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, a.count())
    }

    /** A new search after a list that fits the screen: its own page 1 or "no result", then each page once, in order. */
    @Test
    fun newSearchAfterShortList() {
        // One result fits the screen, so the sleep and the idle let any load-more it sets off
        // finish before the next search.
        fun SearchActivity.settle() {
            waitFor { count() == 1 }
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        val a = open("flash")
        a.settle()
        a.search("zzz")
        waitFor { a.panel() == View.VISIBLE }
        // The "no result" case goes to the panel only; no dialog stays shown.
        assertEquals(listOf<Dialog>(), ShadowDialog.getShownDialogs().filter { it.isShowing })
        val b = open("flash")
        b.settle()
        b.search("the")
        waitFor { b.count() == 5 }
        // From 5 rows to 11 to 13, and then the count stays at 13 when the next page brings
        // nothing.
        b.scroll(11)
        b.scroll(13)
        b.scroll(13)
        // Each position is scrolled into view, since a holder exists only for rows that are laid
        // out. Thirteen distinct titles show that each page was appended once.
        val titles = (0 until 13).map {
            b.list().scrollToPosition(it)
            shadowOf(Looper.getMainLooper()).idle()
            b.list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.mTitleSearch).text.toString()
        }
        assertEquals(13, titles.distinct().size)
        // The first row of each page, so the pages stand in order.
        assertEquals(listOf("Night of the Living Dead (1968)", "Superman - The Mechanical Monsters (1941)", "The Cisco Kid - Ghost Story (1950)"),
            titles.slice(listOf(0, 5, 11)))
    }
}
