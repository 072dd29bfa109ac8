/*
 * Supplies the tabbed pages for one category name. Each tab position maps to a list fragment built
 * for that category, and a parallel list of tab titles fixes how many tabs appear. The constructor
 * fills the title list once, from the same category string that getItem later switches on, so the
 * page count and titles are settled before the pager asks for any page. Pages are chosen by exact,
 * case-sensitive string match on the category, and position 0 gives an archive list in every
 * branch. getItemPosition reports every page as changed, so a data-set change rebuilds all pages.
 */
package com.pelmeria.freeoldmovie.ui.list

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import com.pelmeria.freeoldmovie.ui.list.archive.collections.ListCollectionFragment
import com.pelmeria.freeoldmovie.ui.list.archive.movies.ListArchiveFragment
import com.pelmeria.freeoldmovie.ui.list.flix.ListMovieFlixFragment
import com.pelmeria.freeoldmovie.ui.list.publicDomain.ListMovieFragment

/**
 * mNameCategory is both the key for choosing tabs and, in most branches, the string handed to each
 * fragment's newInstance. FragmentStatePagerAdapter saves state for pages and drops fragments that
 * are far from the current page, then calls getItem again when they come back.
 */
class GenresDetailPagerAdapter(fm: FragmentManager, val mNameCategory: String) : FragmentStatePagerAdapter(fm) {
    /**
     * Tab titles in page order. Its size is the page count, and its indices are the positions
     * getItem must handle. Only addTab fills it, during construction, and nothing clears it, so
     * running addTab a second time would append duplicate titles and raise the count.
     */
    private var mArray: MutableList<String> = ArrayList()
    /**
     * Builds a new fragment on every call, which the state adapter relies on, since it may ask
     * again for a position whose fragment it destroyed. The category picks a branch, then the
     * position picks the fragment type. Each inner else keeps every path returning a fragment.
     * Example: category "Television" at position 2 gives a ListMovieFlixFragment for "Television".
     */
    override fun getItem(position: Int): Fragment {
        // Matching is exact, so "horror" or "Horror " with a trailing space falls through to the
        // final else branch.
        when (mNameCategory) {
            "Horror" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Horror")
                1 -> return ListMovieFlixFragment.newInstance("Horror")
                else -> return ListArchiveFragment.newInstance("Horror")
            }
            "Documentary" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Documentary")
                1 -> return ListMovieFlixFragment.newInstance("Documentary")
                else -> return ListArchiveFragment.newInstance("Documentary")
            }
            "TV Ads" -> when (position) {
                // TV Ads, like Political Ads and AdViews, puts ListCollectionFragment at position
                // 1, paired with the COLLECTIONS title that addTab adds second.
                0 -> return ListArchiveFragment.newInstance("TV Ads")
                1 -> return ListCollectionFragment.newInstance("TV Ads")
                else -> return ListArchiveFragment.newInstance("TV Ads")
            }
            "History" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("History")
                1 -> return ListMovieFlixFragment.newInstance("History")
                else -> return ListArchiveFragment.newInstance("History")
            }
            "Western" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Western")
                1 -> return ListMovieFlixFragment.newInstance("Western")
                else -> return ListArchiveFragment.newInstance("Western")
            }
            "Romance" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Romance")
                1 -> return ListMovieFlixFragment.newInstance("Romance")
                else -> return ListArchiveFragment.newInstance("Romance")
            }
            "Mystery" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Mystery")
                1 -> return ListMovieFlixFragment.newInstance("Mystery")
                else -> return ListArchiveFragment.newInstance("Mystery")
            }
            "Political Ads" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Political Ads")
                1 -> return ListCollectionFragment.newInstance("Political Ads")
                else -> return ListArchiveFragment.newInstance("Political Ads")
            }
            "War" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("War")
                1 -> return ListMovieFlixFragment.newInstance("War")
                else -> return ListArchiveFragment.newInstance("War")
            }
            "Crime" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Crime")
                1 -> return ListMovieFlixFragment.newInstance("Crime")
                else -> return ListArchiveFragment.newInstance("Crime")
            }
            "Drama" -> when (position) {
                // Drama has three tab titles in addTab, so the pager requests positions 0, 1 and
                // 2.
                0 -> return ListArchiveFragment.newInstance("Drama")
                1 -> return ListMovieFlixFragment.newInstance("Drama")
                2 -> return ListMovieFragment.newInstance("Drama")
                else -> return ListArchiveFragment.newInstance("Feature Films")
            }
            "Music" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Music")
                1 -> return ListMovieFlixFragment.newInstance("Music")
                else -> return ListArchiveFragment.newInstance("Music")
            }
            "AdViews" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("AdViews")
                1 -> return ListCollectionFragment.newInstance("AdViews")
                else -> return ListArchiveFragment.newInstance("AdViews")
            }
            "Animation & Cartoons" -> when (position) {
                // This is the widest category: addTab gives it four titles, so positions 0 through
                // 3 are all requested, each giving a different fragment type for the same name.
                0 -> return ListArchiveFragment.newInstance("Animation & Cartoons")
                1 -> return ListCollectionFragment.newInstance("Animation & Cartoons")
                2 -> return ListMovieFragment.newInstance("Animation & Cartoons")
                3 -> return ListMovieFlixFragment.newInstance("Animation & Cartoons")
                else -> return ListArchiveFragment.newInstance("Animation & Cartoons")
            }
            "Fantasy" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Fantasy")
                1 -> return ListMovieFlixFragment.newInstance("Fantasy")
                else -> return ListArchiveFragment.newInstance("Fantasy")
            }
            "Television" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Television")
                1 -> return ListCollectionFragment.newInstance("Television")
                2 -> return ListMovieFlixFragment.newInstance("Television")
                else -> return ListArchiveFragment.newInstance("Television")
            }
            "Adventure" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Adventure")
                1 -> return ListMovieFlixFragment.newInstance("Adventure")
                else -> return ListArchiveFragment.newInstance("Adventure")
            }
            "Thriller" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Thriller")
                1 -> return ListMovieFlixFragment.newInstance("Thriller")
                else -> return ListArchiveFragment.newInstance("Thriller")
            }
            "Action" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Action")
                1 -> return ListMovieFlixFragment.newInstance("Action")
                else -> return ListArchiveFragment.newInstance("Action")
            }
            "Science Fiction" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Science Fiction")
                1 -> return ListMovieFlixFragment.newInstance("Science Fiction")
                2 -> return ListMovieFragment.newInstance("Science Fiction")
                else -> return ListArchiveFragment.newInstance("Science Fiction")
            }
            "Comedy" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Comedy")
                1 -> return ListMovieFlixFragment.newInstance("Comedy")
                2 -> return ListMovieFragment.newInstance("Comedy")
                else -> return ListArchiveFragment.newInstance("Feature Films")
            }
            "Feature Films" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Feature Films")
                1 -> return ListCollectionFragment.newInstance("Feature Films")
                2 -> return ListMovieFragment.newInstance("Feature Films")
                else -> return ListArchiveFragment.newInstance("Feature Films")
            }
            "Family" -> when (position) {
                0 -> return ListArchiveFragment.newInstance("Family")
                1 -> return ListMovieFlixFragment.newInstance("Family")
                else -> return ListArchiveFragment.newInstance("Family")
            }
            else -> when (position) {
                // Any category without its own branch builds "Feature Films" pages here, whatever
                // name was passed in.
                0 -> return ListArchiveFragment.newInstance("Feature Films")
                1 -> return ListCollectionFragment.newInstance("Feature Films")
                2 -> return ListMovieFragment.newInstance("Feature Films")
                else -> return ListArchiveFragment.newInstance("Feature Films")
            }
        }
    }
    /**
     * The count comes from the title list alone. Adding a page therefore means adding a title in
     * addTab and a matching position in getItem. For example, "Comedy" gives 3.
     */
    override fun getCount(): Int {
        return mArray.size
    }
     /**
      * Looks up the title by index, so position must be from 0 to getCount minus 1, or the list
      * throws IndexOutOfBoundsException. For "Feature Films", position 1 returns "COLLECTIONS".
      */
     override fun getPageTitle(position: Int): CharSequence? {
        return mArray[position]
    }
    /**
     * Because every page reports POSITION_NONE, a notifyDataSetChanged call makes the pager remove
     * all current pages and request them again from getItem, instead of keeping fragments whose
     * position has not changed.
     */
    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE, makes it possible to reload the PagerAdapter
        return PagerAdapter.POSITION_NONE
    }
    /**
     * Runs after mArray's initializer because property initializers and init blocks execute in
     * declaration order. Moving this block above the mArray declaration would call addTab while
     * mArray is still null.
     */
    init {
        addTab()
    }
    /**
     * Appends titles for mNameCategory, using the same string cases as getItem. The order of
     * adding is the page order. For every listed category the first title is "MOVIES", matching
     * the archive fragment at position 0.
     */
    private fun addTab() {
        when (mNameCategory) {
            "Horror" ->{
                // Two titles give a count of 2, so getItem is asked only for positions 0 and 1.
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Documentary" ->
            {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "TV Ads" -> {
                mArray.add("MOVIES")
                mArray.add("COLLECTIONS")
            }
            "History" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Western" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Romance" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Mystery" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Political Ads" -> {
                mArray.add("MOVIES")
                mArray.add("COLLECTIONS")
            }
            "War" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Crime" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Drama" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
                mArray.add("CLASSIC FLIX 2")
            }
            "Music" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "AdViews"-> {
                mArray.add("MOVIES")
                mArray.add("COLLECTIONS")
            }
            "Animation & Cartoons" -> {
                // Four titles, the most of any category, give a count of 4.
                mArray.add("MOVIES")
                mArray.add("COLLECTIONS")
                mArray.add("CLASSIC FLIX 1")
                mArray.add("CLASSIC FLIX 2")
            }
            "Fantasy" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Television"-> {
                mArray.add("MOVIES")
                mArray.add("COLLECTIONS")
                mArray.add("CLASSIC FLIX 1")
            }
            "Adventure" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Thriller" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Action" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            "Science Fiction" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
                mArray.add("CLASSIC FLIX 2")
            }
            "Comedy" -> {
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
                mArray.add("CLASSIC FLIX 2")
            }
            "Feature Films" -> {
                mArray.add("MOVIES")
                mArray.add("COLLECTIONS")
                mArray.add("CLASSIC FLIX 1")
            }
            "Family" -> {
                // This is the last listed category. A new category needs a case here as well as in
                // getItem, or it shows no tabs.
                mArray.add("MOVIES")
                mArray.add("CLASSIC FLIX 1")
            }
            // Unknown categories get no tabs
            else -> {
            }
        }
    }
}
