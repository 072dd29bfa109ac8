/*
 * Builds the launcher screen: the toolbar becomes the action bar, a search view sends each
 * submitted query to SearchActivity, and a pager of four pages is tied to the tab bar. The options
 * menu is inflated after this, and it hands its search item to the search view and opens
 * FavoriteActivity or HistoryActivity for the other two items. mTitles sets both how many pages
 * exist and what each tab says.
 */
package com.pelmeria.freeoldmovie

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.pelmeria.freeoldmovie.base.Define
import com.pelmeria.freeoldmovie.ui.favorite.FavoriteActivity
import com.pelmeria.freeoldmovie.ui.genres.GenresFragment
import com.pelmeria.freeoldmovie.ui.history.HistoryActivity
import com.pelmeria.freeoldmovie.ui.home.HomeFragment
import com.pelmeria.freeoldmovie.ui.list.homeArchive.HomeArchiveFragment
import com.pelmeria.freeoldmovie.ui.moreApp.MoreAppFragment
import com.pelmeria.freeoldmovie.ui.search.SearchActivity
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Launcher: toolbar with search, favourites and history; tabs HOME, CLASSIC TV, GENRES, MORE APPS.
 */
class MainActivity : AppCompatActivity() {
    // The order must match getItem: index 1 is Define.CLASSIC_TV both as the tab label and as the
    // argument of the archive page.
    private val mTitles = arrayOf("HOME", Define.CLASSIC_TV, "GENRES", "MORE APPS")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(mToolBarMain)
        mToolBarMain.setTitleTextColor(Color.WHITE)
        mSearchViewMain.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The query goes through as it arrives, null included, under Define.SEARCH_EXTRA.
                startActivity(Intent(this@MainActivity, SearchActivity::class.java).putExtra(Define.SEARCH_EXTRA, query))
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean = false
        })
        mPagerMain.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 3, and any position past it, falls to the else branch and gets
            // MoreAppFragment.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> HomeFragment()
                1 -> HomeArchiveFragment.newInstance(Define.CLASSIC_TV)
                2 -> GenresFragment()
                else -> MoreAppFragment()
            }

            override fun getCount(): Int = mTitles.size

            override fun getPageTitle(position: Int): CharSequence = mTitles[position]
        }
        // Must follow the adapter assignment, since the tabs take their labels from getPageTitle.
        mTabLayoutMain.setupWithViewPager(mPagerMain)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        mSearchViewMain.setMenuItem(menu.findItem(R.id.action_search))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items handled here return true; any other id goes to the superclass.
        when (item.itemId) {
            R.id.action_favorite -> startActivity(Intent(this, FavoriteActivity::class.java))
            R.id.action_history -> startActivity(Intent(this, HistoryActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
