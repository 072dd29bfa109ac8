/*
 * Holds helpers shared by the detail screen tests, and the tests of DetailMovieActivity. open
 * starts an activity with the link under link_detail_extra and runs it through setup. detailFlow,
 * serverDownThenUp and leaveWhileLoading each drive one whole scenario through the screen, its
 * dialogs and MoviesDao, and DetailMovieActivityTest runs two of them against the public-domain
 * test site.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.slowSites
import com.pelmeria.freeoldmovie.database.MoviesDao
import com.pelmeria.freeoldmovie.waitFor
import com.pelmeria.freeoldmovie.wiget.video.MyJzvdStd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

internal fun <A : Activity> open(c: Class<A>, link: String): A =
    Robolectric.buildActivity(c, Intent().putExtra("link_detail_extra", link)).setup().get()

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * The URL the player currently holds, read from its data source.
 */
internal fun Activity.url() = findViewById<MyJzvdStd>(R.id.myJzvdStd).jzDataSource.currentUrl

/**
 * Reads only the children laid out now, not every adapter item.
 */
internal fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

/** Checks the detail screen's title, year, about, player link, more grid (a tap reloads), Favorite and history. */
internal fun <A : Activity> detailFlow(c: Class<A>, link: String, site: String, info: List<String>, more: List<String>, next: String) {
    val a = open(c, link)
    // Waits on the title, since the film arrives from the network after setup.
    waitFor { a.text(R.id.mTitleDetail) == info[0] }
    assertEquals(info, listOf(a.text(R.id.mTitleDetail), a.text(R.id.mYearDetail), a.text(R.id.mTvAboutDetail), a.url()))
    val grid = a.findViewById<RecyclerView>(R.id.mRcMore)
    waitFor { grid.childCount == more.size }
    assertEquals(more, grid.texts(R.id.mTitleMore))
    a.findViewById<View>(R.id.mFavorite).performClick()
    assertEquals(listOf(site + link to info[0]), MoviesDao().listFavorite!!.map { it.link to it.title })
    // Tapping the second related film reloads the same screen with it.
    grid.getChildAt(1).performClick()
    waitFor { a.text(R.id.mTitleDetail) == more[1] }
    assertEquals(next, a.url())
    // History holds both films, the one opened last first.
    assertEquals(listOf(more[1], info[0]), MoviesDao().listHistory.map { it.title })
}

/** With the server down the screen offers Try again, which loads the film once the server is back. */
internal fun <A : Activity> serverDownThenUp(c: Class<A>, link: String, title: String) {
    // Points the app at a server that does not answer, so the first load fails.
    System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
    val a = open(c, link)
    waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
    val d = ShadowDialog.getLatestDialog() as AlertDialog
    // Exactly one dialog is showing, not one per failed request.
    assertEquals(listOf<Dialog>(d), ShadowDialog.getShownDialogs().filter { it.isShowing })
    assertEquals(a.getString(R.string.error_connect_server), d.findViewById<TextView>(android.R.id.message)!!.text)
    // The server comes back before Try again is tapped.
    System.setProperty("freeoldmovie.server", SitesTest.server.url)
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    waitFor { a.text(R.id.mTitleDetail) == title }
}

/** Leaving the screen before its film arrives: the late reply is dropped, so no history entry is added. */
internal fun <A : Activity> leaveWhileLoading(c: Class<A>, link: String) {
    val history = MoviesDao().listHistory.size
    slowSites {
        // The activity is destroyed right after setup, before the slowed reply can arrive.
        Robolectric.buildActivity(c, Intent().putExtra("link_detail_extra", link)).setup().pause().stop().destroy()
        // Waits past the half-second delay so the reply comes in, then idles the main looper so
        // any posted callback would run.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertEquals(history, MoviesDao().listHistory.size)
}

/** Job 10: the public-domain detail screen. */
class DetailMovieActivityTest : SitesTest() {
    private val c = DetailMovieActivity::class.java

    @Test
    fun showsPlaysAndReloads() = detailFlow(c, "/film/his_girl_friday", "http://publicdomainmovie.net",
        listOf("His Girl Friday", "1940", "A newspaper editor tries to win back his star reporter, who is also his ex-wife.",
            "http://publicdomainmovie.net/files/his_girl_friday.mp4"),
        listOf("Charade", "Night of the Living Dead", "The General", "Detour", "Plan 9 from Outer Space", "The Little Shop of Horrors"),
        "http://publicdomainmovie.net/files/night_of_the_living_dead.mp4")

    @Test
    fun serverErrorTryAgain() = serverDownThenUp(c, "/film/charade", "Charade")
}
