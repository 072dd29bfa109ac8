/*
 * Drives the CLASSIC TV tab (pager index 1) of MainActivity and checks its rows, the extras a tap
 * puts in the detail intent, paging, and leaving the screen while requests are in flight. Each
 * request reads the freeoldmovie.server property when it is made, so setting it to an unreachable
 * address partway through makes only the later requests fail. Because of this, the order in which
 * each test sets and resets the property matters.
 */
package com.pelmeria.freeoldmovie.ui.list.homeArchive

import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.pelmeria.freeoldmovie.MainActivity
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.noCrash
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.home.titles
import com.pelmeria.freeoldmovie.ui.home.toEnd
import com.pelmeria.freeoldmovie.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 3: the CLASSIC TV tab: filtered list with about texts, paging (a failed page is asked again), tap. */
class HomeArchiveTest : SitesTest() {
    /**
     * SitesTest sets the property only once per class, so a test that fails while it points at the
     * dead address would otherwise leave the later tests sending there too.
     */
    @After
    fun restore() {
        System.setProperty("freeoldmovie.server", server.url)
    }

    @Test
    fun classicTvListPagesAndOpensDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.mTabLayoutMain).getTabAt(1)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.mRcHomeArchive)
        // Four is the first page alone; no loading row has been added yet.
        waitFor { list.adapter!!.itemCount == 4 }
        assertEquals(listOf("The Beverly Hillbillies - The Clampetts Strike Oil", "The Lucy Show - Lucy Waits Up for Chris"),
            list.titles(R.id.mTitleList).take(2))
        assertEquals("A mountaineer strikes oil and moves his family to Beverly Hills.", list.titles(R.id.mAboutList)[0])
        // This goes by adapter position, so it reaches row 1 whatever the scroll state is.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DetailArchiveActivity::class.java.name, next.component!!.className)
        assertEquals("/details/lucy_show_waits_up", next.getStringExtra("link_detail_extra"))
        assertEquals("/services/img/lucy_show_waits_up", next.getStringExtra("link_image_extra"))
        // From here on, every request fails, so the load-more started next gets no rows.
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        list.toEnd()
        // 4 rows plus the loading row make 5; once the failure removes that row without adding
        // any, the count is back to 4.
        waitFor { list.adapter!!.itemCount == 5 }
        waitFor { list.adapter!!.itemCount == 4 }
        // The property is set back before the next scroll, so the page that failed is asked for
        // again and now arrives: 4 + 3 = 7.
        System.setProperty("freeoldmovie.server", server.url)
        list.toEnd()
        waitFor { list.adapter!!.itemCount == 7 }
        list.toEnd()
        // The test waits rather than asserts, so the check holds even while the scroll above is
        // still settling. The last three titles in this order show that the page was appended
        // once.
        waitFor { list.titles(R.id.mTitleList).takeLast(3) == listOf("One Step Beyond - The Bride Possessed", "The Cisco Kid - Ghost Story", "The Lone Ranger - Enter the Lone Ranger") }
    }

    /** Leaving the tab (to MORE APPS) while Try again loads page 1, or the screen within 2 s of an offline load-more, does not crash. */
    @Test
    fun leaveWhileLoading() = noCrash {
        // The first page of the tab fails at launch, which puts up the error panel that the test
        // waits for.
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { c.get().findViewById<View>(R.id.mRlErrorHomeArchive).visibility == View.VISIBLE }
        System.setProperty("freeoldmovie.server", server.url)
        c.get().findViewById<View>(R.id.mTryAgainHomeArchive).performClick()
        val pager = c.get().findViewById<ViewPager>(R.id.mPagerMain)
        // The tab is left for MORE APPS while the Try again request is in flight, and waiting for
        // that list gives the reply time to come back while the tab is away.
        pager.setCurrentItem(3, false)
        waitFor { c.get().findViewById<RecyclerView>(R.id.mRcMoreApp).childCount > 0 }
        pager.currentItem = 1
        val list = c.get().findViewById<RecyclerView>(R.id.mRcHomeArchive)
        waitFor { list.adapter!!.itemCount == 4 }
        // With no active network, the connectivity check reports false, so the load-more below
        // takes the offline path.
        shadowOf(c.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        list.toEnd()
        shadowOf(Looper.getMainLooper()).idle()
        c.pause().stop().destroy()
        // The clock is advanced past the 2 s delayed alert after destroy; noCrash then rethrows
        // anything RxJava caught in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }
}
