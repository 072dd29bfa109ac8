package com.pelmeria.freeoldmovie.ui.list.archive.movies

import android.content.Intent
import android.net.ConnectivityManager
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.list.GenresDetailActivity
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens a category screen as the GENRES tab does and selects one of its tabs. */
fun category(name: String, tab: Int = 0): GenresDetailActivity = Robolectric.buildActivity(
    GenresDetailActivity::class.java, Intent().putExtra("name_category_extra", name)).setup().get()
    .also { it.findViewById<TabLayout>(R.id.mTabLayoutGenresDetail).getTabAt(tab)!!.select() }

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
}
