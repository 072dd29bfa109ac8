package com.pelmeria.freeoldmovie.ui.list.archive.movies

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.home.toEnd
import com.pelmeria.freeoldmovie.ui.list.GenresDetailActivity
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Opens a category screen as the GENRES tab does and selects one of its tabs. */
fun categoryScreen(name: String, tab: Int = 0) = Robolectric.buildActivity(
    GenresDetailActivity::class.java, Intent().putExtra("name_category_extra", name)).setup()
    .also { it.get().findViewById<TabLayout>(R.id.mTabLayoutGenresDetail).getTabAt(tab)!!.select() }

fun category(name: String, tab: Int = 0): GenresDetailActivity = categoryScreen(name, tab).get()

/** The texts of view id in the rows on screen. */
fun RecyclerView.texts(id: Int) = (0 until childCount).map { "${getChildAt(it).findViewById<TextView>(id)?.text}" }

/** Job 5: the MOVIES tab of a category. */
class ListArchiveFragmentTest : SitesTest() {
    @Test
    fun sortPageAndOpen() {
        val a = category("Feature Films")
        val list = a.findViewById<RecyclerView>(R.id.mRcListArchive)
        waitFor { list.childCount > 0 }
        val label = a.findViewById<TextView>(R.id.mOrderBy)
        assertEquals("Sort by: View", label.text)
        assertEquals("Flash Gordon (1936)", list.texts(R.id.mTitleArchive)[0])
        list.scrollBy(0, 2000)
        waitFor { list.adapter!!.itemCount == 9 }
        a.findViewById<Button>(R.id.mSort).performClick()
        val lv = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("Views", "Date Archived", "Date Published", "Date Reviewed"),
            (0 until lv.count).map { "${lv.adapter.getItem(it)}" })
        lv.performItemClick(null, 2, 2)
        waitFor { label.text == "Sort by: Date Published" }
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals("Night of the Living Dead (1968)", list.texts(R.id.mTitleArchive)[0])
        list.getChildAt(0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(DetailArchiveActivity::class.java.name, next.component!!.className)
        assertEquals("/details/night_of_the_living_dead", next.getStringExtra("link_detail_extra"))
    }

    /** The presenter drops the header tile, notfound images and ADULT CONTENT items. */
    @Test
    fun filters() {
        val list = category("Television").findViewById<RecyclerView>(R.id.mRcListArchive)
        waitFor { list.childCount >= 4 }
        assertEquals(listOf("The Beverly Hillbillies - The Clampetts Strike Oil (1962)",
            "The Lucy Show - Lucy Waits Up for Chris (1963)", "Bonanza - The Ape (1960)",
            "The Andy Griffith Show - Stranger in Town (1960)"), list.texts(R.id.mTitleArchive).take(4))
    }

    /** A load-more that fails offline rolls the page back, so the next scroll loads page 2. */
    @Test
    fun pagingRollback() {
        val a = category("Feature Films")
        val cm = a.getSystemService(ConnectivityManager::class.java)
        val info = cm.activeNetworkInfo
        val net = shadowOf(cm)
        net.setActiveNetworkInfo(null)
        val list = a.findViewById<RecyclerView>(R.id.mRcListArchive)
        waitFor { list.childCount > 0 }
        list.scrollBy(0, 2000)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(a.getString(R.string.error_connect),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        net.setActiveNetworkInfo(info)
        list.scrollBy(0, -300)
        list.scrollBy(0, 300)
        waitFor { list.adapter!!.itemCount == 9 }
    }

    /** A sort chosen while the next page loads replaces it: the list is the new sort's page 1, which pages on. */
    @Test
    fun sortWhilePageLoads() {
        val a = category("Feature Films")
        val list = a.findViewById<RecyclerView>(R.id.mRcListArchive)
        waitFor { list.childCount > 0 }
        list.scrollBy(0, 2000)
        // Up to the load-more row only: page 2 is asked for, its reply not yet taken.
        while (list.adapter!!.itemCount == 6) shadowOf(Looper.getMainLooper()).runOneTask()
        a.findViewById<Button>(R.id.mSort).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        Thread.sleep(500)
        waitFor { a.findViewById<TextView>(R.id.mOrderBy).text == "Sort by: Date Published" }
        assertEquals(6, list.adapter!!.itemCount)
        list.toEnd()
        waitFor { list.adapter!!.itemCount == 9 }
        list.toEnd()
        assertEquals("Flash Gordon (1936)", list.texts(R.id.mTitleArchive).last())
    }

    /** Leaving within 2 s of an offline load-more: its delayed alert does not crash. */
    @Test
    fun leaveDuringOfflineLoadMore() {
        val c = categoryScreen("Feature Films")
        val list = c.get().findViewById<RecyclerView>(R.id.mRcListArchive)
        waitFor { list.childCount > 0 }
        shadowOf(c.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        list.scrollBy(0, 2000)
        shadowOf(Looper.getMainLooper()).idle()
        c.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }
}
