/*
 * Starts MainActivity under Robolectric with the test sites and checks the application class, the
 * tab labels, the toolbar title, the two menu items that open activities, and a search submit that
 * opens SearchActivity with the typed query.
 */
package com.pelmeria.freeoldmovie

import android.support.design.widget.TabLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.pelmeria.freeoldmovie.ui.favorite.FavoriteActivity
import com.pelmeria.freeoldmovie.ui.history.HistoryActivity
import com.pelmeria.freeoldmovie.ui.search.SearchActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 1: the app starts through BaseApp into MainActivity; its tabs, menu and search box. */
class MainActivityTest : SitesTest() {
    @Test
    fun startTabsMenuAndSearch() {
        Realm.getDefaultInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(BaseApp::class.java, main.application.javaClass)
        assertSame(main.application, BaseApp.getInstance())
        val tabs = main.findViewById<TabLayout>(R.id.mTabLayoutMain)
        // Expects Define.CLASSIC_TV to read CLASSIC TV.
        assertEquals(listOf("HOME", "CLASSIC TV", "GENRES", "MORE APPS"), (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })
        val toolbar = main.findViewById<Toolbar>(R.id.mToolBarMain)
        assertEquals("Free Old Movie", toolbar.title)
        // nextStartedActivity removes the intent it returns, so each call sees only what its own
        // action started, or null.
        fun open(id: Int): String? {
            toolbar.menu.performIdentifierAction(id, 0)
            return shadowOf(main).nextStartedActivity?.component?.className
        }
        assertEquals(FavoriteActivity::class.java.name, open(R.id.action_favorite))
        assertEquals(HistoryActivity::class.java.name, open(R.id.action_history))
        val search = main.findViewById<MaterialSearchView>(R.id.mSearchViewMain)
        assertEquals(View.GONE, search.visibility)
        // Searching starts no activity; it only makes the search view visible.
        open(R.id.action_search)
        assertEquals(View.VISIBLE, search.visibility)
        // Takes the search view's first child as its text box.
        val box = search.getChildAt(0) as EditText
        box.setText("Lucy")
        // The search action submits the text, which MainActivity forwards through its query
        // listener.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        // Expects Define.SEARCH_EXTRA to be the key search_extra.
        assertEquals("Lucy", next.getStringExtra("search_extra"))
    }
}
