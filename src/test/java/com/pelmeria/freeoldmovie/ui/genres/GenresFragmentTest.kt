/*
 * Covers the GENRES tab of MainActivity and the category screen its rows open. The first test
 * selects tab 2, clicks a row, captures the started intent and builds GenresDetailActivity from
 * it, so the category name travels only through name_category_extra. The second test builds
 * GenresDetailPagerAdapter directly for several names, without a pager, and lists each page's
 * title with its fragment class.
 */
package com.pelmeria.freeoldmovie.ui.genres

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelmeria.freeoldmovie.MainActivity
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.SitesTest
import com.pelmeria.freeoldmovie.ui.list.GenresDetailActivity
import com.pelmeria.freeoldmovie.ui.list.GenresDetailPagerAdapter
import com.pelmeria.freeoldmovie.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 4: the GENRES tab and the category screen it opens. */
class GenresFragmentTest : SitesTest() {
    @Test
    fun genreOpensCategoryTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 2 is the GENRES tab; the !! fails the test if the layout has fewer tabs.
        main.findViewById<TabLayout>(R.id.mTabLayoutMain).getTabAt(2)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.mRcGenres)
        waitFor { list.childCount > 0 }
        // The adapter holds 20 genres, more than are laid out at once, which is why row 19 needs a
        // scroll later.
        assertEquals(20, list.adapter!!.itemCount)
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so
        // row() only works for rows currently on screen.
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals("Animation & Cartoons", row(0).findViewById<TextView>(R.id.mTvGenres).text)
        // Row 2 is Television, the name the started intent must carry.
        row(2).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GenresDetailActivity::class.java.name, next.component!!.className)
        assertEquals("Television", next.getStringExtra("name_category_extra"))
        // Building the screen from the captured intent shows that its extra alone is enough to set
        // the title and the tabs.
        val detail = Robolectric.buildActivity(GenresDetailActivity::class.java, next).setup().get()
        assertEquals("Television", detail.supportActionBar!!.title)
        assertEquals(listOf("MOVIES", "COLLECTIONS", "CLASSIC FLIX 1"), tabs(detail))
        // the banner hears "no fill" and hides
        waitFor { detail.findViewById<View>(R.id.mBannerGenresDetail).visibility == View.GONE }
        // Scrolls to the last position and waits until its holder is bound, since row(19) would
        // otherwise hit null.
        list.scrollToPosition(19)
        waitFor { list.findViewHolderForAdapterPosition(19) != null }
        assertEquals("Family", row(19).findViewById<TextView>(R.id.mTvGenres).text)
    }

    /**
     * Reads each tab label; indices stay below tabCount, so getTabAt returns a tab for each of
     * them.
     */
    private fun tabs(a: AppCompatActivity) = a.findViewById<TabLayout>(R.id.mTabLayoutGenresDetail)
        .let { t -> (0 until t.tabCount).map { "${t.getTabAt(it)!!.text}" } }

    /** The pager's tabs and their list screens differ by category; an unknown one has none. */
    @Test
    fun pagerTabsPerCategory() {
        // The activity is built only to borrow its fragment manager; its own category plays no
        // part in the adapters below.
        val fm = Robolectric.buildActivity(GenresDetailActivity::class.java,
            Intent().putExtra("name_category_extra", "Horror")).setup().get().supportFragmentManager
        // getItem creates the page's fragment, and its simple class name shows which list screen
        // each tab gets.
        fun tabs(name: String) = GenresDetailPagerAdapter(fm, name).let { a ->
            (0 until a.count).map { "${a.getPageTitle(it)}:${a.getItem(it).javaClass.simpleName}" }
        }
        assertEquals(listOf("MOVIES:ListArchiveFragment", "CLASSIC FLIX 1:ListMovieFlixFragment"), tabs("Horror"))
        assertEquals(listOf("MOVIES:ListArchiveFragment", "COLLECTIONS:ListCollectionFragment"), tabs("TV Ads"))
        assertEquals(listOf("MOVIES:ListArchiveFragment", "CLASSIC FLIX 1:ListMovieFlixFragment",
            "CLASSIC FLIX 2:ListMovieFragment"), tabs("Drama"))
        // Animation & Cartoons has all four tabs, and its two CLASSIC FLIX pages use the two list
        // fragments in the opposite order to Drama's.
        assertEquals(listOf("MOVIES:ListArchiveFragment", "COLLECTIONS:ListCollectionFragment",
            "CLASSIC FLIX 1:ListMovieFragment", "CLASSIC FLIX 2:ListMovieFlixFragment"), tabs("Animation & Cartoons"))
        // An unknown category yields a count of zero, so there are no pages at all.
        assertEquals(emptyList<String>(), tabs("Cooking"))
    }
}
