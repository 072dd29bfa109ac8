/*
 * Opens the MORE APPS tab (index 3) of MainActivity and checks the list of other apps, which
 * intent a tap starts, and the error panel with Try again. A late reply after the tab is left must
 * cause no crash. What a tap does depends only on what the package manager resolves: the test
 * registers the web link first and then the store link, and reads each started intent. Tests point
 * the server property at a failing address midway, and @After sets it back.
 */
package com.pelmeria.freeoldmovie.ui.moreApp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelmeria.freeoldmovie.MainActivity
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.home.titles
import com.pelmeria.freeoldmovie.noCrash
import com.pelmeria.freeoldmovie.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 16: the MORE APPS tab. */
class MoreAppTest : SitesTest() {
    /**
     * This resets the property even when a test fails before its own reset.
     */
    @After
    fun restore() {
        System.setProperty("freeoldmovie.server", server.url)
    }

    private fun open(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.mTabLayoutMain).getTabAt(3)!!.select()
        return main
    }

    /** Other apps listed without this one; a tap opens the store, else the web store page, else nothing. */
    @Test
    fun listsOtherAppsAndOpensStore() {
        val main = open()
        val list = main.findViewById<RecyclerView>(R.id.mRcMoreApp)
        waitFor { list.childCount > 0 }
        assertEquals(listOf("Old Time Radio", "Silent Film Quiz"), list.titles(R.id.mAppTitle))
        assertEquals("Guess the film from one frame.", list.titles(R.id.mAppDescription)[1])
        // With this on, Robolectric's startActivity fails for intents that nothing resolves, so
        // the first tap tests the case where neither link resolves.
        shadowOf(main.application).checkActivities(true)
        fun tap(): Uri? {
            list.getChildAt(0).performClick()
            return shadowOf(main).nextStartedActivity?.data
        }
        // Nothing resolves yet, so no activity is recorded as started and the tap must not throw.
        assertNull(tap())
        val web = "https://play.google.com/store/apps/details?id=com.pelmeria.oldtimeradio"
        val store = "market://details?id=com.pelmeria.oldtimeradio"
        // On the first pass only the web link resolves and is the one started. On the second pass
        // both resolve, and the store link is the one started.
        for (link in listOf(web, store)) {
            shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "x"; name = link } })
            assertEquals(link, tap().toString())
        }
    }

    /** A dead server shows the error panel; Try again loads the list. */
    @Test
    fun serverErrorAndRetry() {
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        val main = open()
        val panel = main.findViewById<View>(R.id.mRlErrorMsgMoreApp)
        val list = main.findViewById<RecyclerView>(R.id.mRcMoreApp)
        waitFor { panel.visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.error_connect_server), main.findViewById<TextView>(R.id.mErrorMsgMoreApp).text)
        assertEquals(View.GONE, list.visibility)
        System.setProperty("freeoldmovie.server", server.url)
        main.findViewById<View>(R.id.mTryAgainMoreApp).performClick()
        waitFor { list.childCount > 0 }
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.VISIBLE, list.visibility)
    }

    /** Back on HOME before the list arrives, the late reply is dropped, not a crash; reopened, the tab loads it. */
    @Test
    fun leftBeforeReply() {
        val main = open()
        val tabs = main.findViewById<TabLayout>(R.id.mTabLayoutMain)
        // Back on HOME right after opening, before the apps reply is delivered.
        tabs.getTabAt(0)!!.select()
        // The real-time sleep lets the reply come back on its network thread. Idling inside
        // noCrash then runs its delivery, so an error that RxJava only reports fails the test.
        Thread.sleep(2000)
        noCrash { shadowOf(Looper.getMainLooper()).idle() }
        tabs.getTabAt(3)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.mRcMoreApp)
        // Reopening the tab loads the two apps again.
        waitFor { list.childCount == 2 }
    }
}
