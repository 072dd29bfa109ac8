package com.pelmeria.freeoldmovie.ui.list.homeArchive

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import com.pelmeria.freeoldmovie.MainActivity
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.home.titles
import com.pelmeria.freeoldmovie.ui.home.toEnd
import com.pelmeria.freeoldmovie.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 3: the CLASSIC TV tab: filtered list with about texts, paging (a failed page is asked again), tap. */
class HomeArchiveTest : SitesTest() {
    @After
    fun restore() {
        System.setProperty("freeoldmovie.server", server.url)
    }

    @Test
    fun classicTvListPagesAndOpensDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.mTabLayoutMain).getTabAt(1)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.mRcHomeArchive)
        waitFor { list.adapter!!.itemCount == 4 }
        assertEquals(listOf("The Beverly Hillbillies - The Clampetts Strike Oil", "The Lucy Show - Lucy Waits Up for Chris"),
            list.titles(R.id.mTitleList).take(2))
        assertEquals("A mountaineer strikes oil and moves his family to Beverly Hills.", list.titles(R.id.mAboutList)[0])
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DetailArchiveActivity::class.java.name, next.component!!.className)
        assertEquals("/details/lucy_show_waits_up", next.getStringExtra("link_detail_extra"))
        assertEquals("/services/img/lucy_show_waits_up", next.getStringExtra("link_image_extra"))
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        list.toEnd()
        waitFor { list.adapter!!.itemCount == 5 }
        waitFor { list.adapter!!.itemCount == 4 }
        System.setProperty("freeoldmovie.server", server.url)
        list.toEnd()
        waitFor { list.adapter!!.itemCount == 7 }
        list.toEnd()
        waitFor { list.titles(R.id.mTitleList).takeLast(3) == listOf("One Step Beyond - The Bride Possessed", "The Cisco Kid - Ghost Story", "The Lone Ranger - Enter the Lone Ranger") }
    }
}
