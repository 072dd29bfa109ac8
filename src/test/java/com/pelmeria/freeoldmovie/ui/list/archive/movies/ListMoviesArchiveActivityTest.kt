/*
 * Tests ListMoviesArchiveActivity, opened with a collection link and name as the COLLECTIONS tab
 * sends them. One test walks the whole flow: title, paging, a sort, opening a row, paging the new
 * sort and a toolbar search handing off to SearchActivity. The other test checks the error panel
 * and an offline retry.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.movies

import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.home.toEnd
import com.pelmeria.freeoldmovie.ui.search.SearchActivity
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 7: the movies of a collection, as the COLLECTIONS tab opens them. */
class ListMoviesArchiveActivityTest : SitesTest() {
    @Test
    fun sortPageSearchAndOpen() {
        // The two extras are the ones a collection row click puts in its intent.
        val a = Robolectric.buildActivity(ListMoviesArchiveActivity::class.java, Intent()
            .putExtra("link_list_extra", "/details/classic_tv?").putExtra("name_collection_extra", "Classic TV")).setup().get()
        // The action bar title comes from name_collection_extra.
        assertEquals("Classic TV", a.supportActionBar!!.title)
        val list = a.findViewById<RecyclerView>(R.id.mRcListArchiveAc)
        waitFor { list.childCount > 0 }
        assertEquals(listOf("The Beverly Hillbillies - The Clampetts Strike Oil (1962)",
            "The Lucy Show - Lucy Waits Up for Chris (1963)"), list.texts(R.id.mTitleArchive).take(2))
        list.scrollBy(0, 2000)
        // Scrolling down loads more, for seven rows.
        waitFor { list.adapter!!.itemCount == 7 }
        a.findViewById<Button>(R.id.mSortListArchiveAc).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val label = a.findViewById<TextView>(R.id.mOrderByListArchiveAc)
        waitFor { label.text == "Sort by: Date Archived" }
        // The count falls from 7 to 5 because a new sort starts its list over at its first page.
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("The Lone Ranger - Enter the Lone Ranger (1949)", list.texts(R.id.mTitleArchive)[0])
        list.getChildAt(0).performClick()
        var next = shadowOf(a).nextStartedActivity
        assertEquals(DetailArchiveActivity::class.java.name, next.component!!.className)
        assertEquals("/details/lone_ranger_enter", next.getStringExtra("link_detail_extra"))
        list.toEnd()
        // The new sort pages on from 5 to 7 rows, ending with the Lucy Show episode.
        waitFor { list.adapter!!.itemCount == 7 }
        list.toEnd()
        assertEquals("The Lucy Show - Lucy Waits Up for Chris (1963)", list.texts(R.id.mTitleArchive).last())
        // Running the toolbar's search action opens the search view.
        a.findViewById<Toolbar>(R.id.mToolBarListArchiveAc).menu.performIdentifierAction(R.id.action_search, 0)
        val box = a.findViewById<MaterialSearchView>(R.id.mSVListArchiveAC).getChildAt(0) as EditText
        box.setText("Bonanza")
        // Submitting with the IME search action starts SearchActivity with the typed text in
        // search_extra.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        next = shadowOf(a).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        assertEquals("Bonanza", next.getStringExtra("search_extra"))
    }

    /** A dead server shows the error panel; Try again offline keeps it, with the offline message. */
    @Test
    fun retryOffline() {
        // Port 1 refuses connections, so the first load fails and the panel shows.
        System.setProperty("freeoldmovie.server", "http://127.0.0.1:1")
        val a = Robolectric.buildActivity(ListMoviesArchiveActivity::class.java, Intent()
            .putExtra("link_list_extra", "/details/classic_tv?").putExtra("name_collection_extra", "Classic TV")).setup().get()
        val panel = a.findViewById<View>(R.id.mLnErrorMsgListArchiveAc)
        waitFor { panel.visibility == View.VISIBLE }
        // The real server is back but the network is set to none, so Try again meets only the
        // offline path.
        System.setProperty("freeoldmovie.server", server.url)
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        a.findViewById<View>(R.id.mTryAgainListArchiveAc).performClick()
        // Read right after the click with no wait: offline, the retry is refused at once and the
        // panel stays up with the error_connect text.
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(a.getString(R.string.error_connect), a.findViewById<TextView>(R.id.mErrorMsgListArchiveAc).text)
    }
}
