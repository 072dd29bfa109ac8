/*
 * Exercises MainActivity's home grid against the server whose address is read from the
 * freeoldmovie.server system property. Tests swap that property to a dead port or a throwaway
 * HttpServer to provoke failures, and restore sets it back after each test so later tests see the
 * real server. Paging is driven by toEnd, and titles reads the home title of each laid-out row.
 */
package com.pelmeria.freeoldmovie.ui.home

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelmeria.freeoldmovie.MainActivity
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.waitFor
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

/** Job 2: the HOME grid, its paging, error panel and offline message. */
class HomeTest : SitesTest() {
    @After
    fun restore() {
        // Runs after every test, failed ones included, because several tests point the property
        // elsewhere.
        System.setProperty("freeoldmovie.server", server.url)
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun gridPagesAndOpensDetail() {
        val main = launch()
        val list = main.findViewById<RecyclerView>(R.id.mRcHome)
        // The first page gives six items.
        waitFor { list.adapter!!.itemCount == 6 }
        // titles only covers laid-out rows, so just the first three are compared.
        assertEquals(listOf("His Girl Friday", "Charade", "Night of the Living Dead"), list.titles().take(3))
        // Position 1 is Charade, whose link is /film/charade.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DetailMovieActivity::class.java.name, next.component!!.className)
        assertEquals("/film/charade", next.getStringExtra("link_detail_extra"))
        list.toEnd()
        // The second page adds three items, making nine.
        waitFor { list.adapter!!.itemCount == 9 }
        // A second swipe brings the newly added rows into view before their titles are read.
        list.toEnd()
        waitFor { list.titles().takeLast(3) == listOf("The Little Shop of Horrors", "Superman: The Mechanical Monsters", "Betty Boop: Minnie the Moocher") }
    }

    /** An empty page, then a failed one, each steps the page back: the next scroll gets page 1. */
    @Test
    fun emptyOrFailedPageIsAskedAgain() {
        val list = launch().findViewById<RecyclerView>(R.id.mRcHome)
        waitFor { list.adapter!!.itemCount == 6 }
        // Port 0 lets the system pick a free port, which is read back through empty.address.port.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                ex.sendResponseHeaders(200, 0)
                ex.responseBody.use { it.write("<html><body><span></span></body></html>".toByteArray()) }
            }
            start()
        }
        // The first pass gets an empty page, the second a refused connection on port 1.
        for (site in listOf("http://127.0.0.1:${empty.address.port}", "http://127.0.0.1:1")) {
            System.setProperty("freeoldmovie.server", site)
            list.toEnd()
            // The count rises to 7 and falls back to 6: an extra row is added for the load and
            // removed when the page brings nothing.
            waitFor { list.adapter!!.itemCount == 7 }
            waitFor { list.adapter!!.itemCount == 6 }
        }
        empty.stop(0)
        System.setProperty("freeoldmovie.server", server.url)
        // With the real server back, the next scroll asks for the page after the first again,
        // reaching 9 as in the first test.
        list.toEnd()
        waitFor { list.adapter!!.itemCount == 9 }
        list.toEnd()
        waitFor { "The Little Shop of Horrors" in list.titles() }
    }

    /** A dead server shows the error panel, whose Try again loads the grid; offline shows its message. */
    @Test
    fun serverErrorRetryAndOffline() {
        // Port 1 refuses connections, so the first load fails.
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        var main = launch()
        val panel = main.findViewById<View>(R.id.mRlErrorMsgHome)
        val list = main.findViewById<RecyclerView>(R.id.mRcHome)
        waitFor { panel.visibility == View.VISIBLE }
        // A server failure shows the error_connect_server text, not the offline one.
        assertEquals(main.getString(R.string.error_connect_server), main.findViewById<TextView>(R.id.mErrorMsgHome).text)
        assertEquals(View.GONE, list.visibility)
        System.setProperty("freeoldmovie.server", server.url)
        // The property is restored before Try again, so the retry reaches the real server.
        main.findViewById<View>(R.id.mTryAgainHome).performClick()
        waitFor { list.childCount > 0 }
        assertEquals(View.GONE, panel.visibility)
        assertEquals("His Girl Friday", list.titles()[0])
        // With no active network, the next launch takes the offline path.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main = launch()
        // Running the main looper's pending tasks lets the launch finish before the panel is
        // checked.
        shadowOf(main.mainLooper).idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mRlErrorMsgHome).visibility)
        // Offline, the panel shows error_connect instead.
        assertEquals(main.getString(R.string.error_connect), main.findViewById<TextView>(R.id.mErrorMsgHome).text)
    }

    /** Leaving within the 2 s of an offline load-more drops its alert without a crash. */
    @Test
    fun offlineLoadMoreThenLeave() {
        // The controller is kept so the activity can later be paused, stopped and destroyed.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.mRcHome)
        waitFor { list.adapter!!.itemCount == 6 }
        shadowOf(screen.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        list.toEnd()
        // A count of 7 means the extra row for the load-more is showing.
        waitFor { list.adapter!!.itemCount == 7 }
        screen.pause().stop().destroy()
        // Three seconds of looper time runs anything queued for the 2 s delay after the activity
        // is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }
}

/**
 * mapNotNull drops children without the title view, so the result can be shorter than childCount.
 */
fun RecyclerView.titles(id: Int = R.id.mTitleHome) =
    (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/** The user's swipe to the list's end (a little up first, so it is a real downward scroll). */
fun RecyclerView.toEnd() {
    scrollBy(0, -300)
    // A distance larger than the content stops the scroll at the end.
    scrollBy(0, 100000)
}
