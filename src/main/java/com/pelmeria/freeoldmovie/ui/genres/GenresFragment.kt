/*
 * Shows a fixed list of twenty movie genres and opens GenresDetailActivity for the one tapped.
 * onViewCreated fills mGenresList before initUI builds the adapter. The order matters because the
 * adapter holds the same list reference and its getItemCount throws on null. The tap lambda reads
 * the title back from mGenresList by position and sends it as the name_category_extra string.
 */
package com.pelmeria.freeoldmovie.ui.genres

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.GenresMovie
import com.pelmeria.freeoldmovie.ui.list.GenresDetailActivity
import kotlinx.android.synthetic.main.fragment_genres.*

class GenresFragment : BaseFragment<BasePresenter<*>>() {

    private var mGenresList: ArrayList<GenresMovie>? = null
    private var mAdapter: GenresAdapter? = null
    // No presenter is set up, since the genre list is built locally.
    override fun initPresenter() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_genres, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createListGenres()
        initUI()
    }

    private fun initUI(){
        mRcGenres.layoutManager = LinearLayoutManager(context)
        // context!! requires the fragment to be attached, which holds during onViewCreated where
        // this runs.
        mAdapter = GenresAdapter(context!!,mGenresList,{
            position ->
            val intent: Intent = Intent(context, GenresDetailActivity::class.java)
            val bundle = Bundle()
            // For example, a tap at position 3 sends "Drama" under this key, and a null title is
            // sent as a null string.
            bundle.putString("name_category_extra",mGenresList?.get(position)?.title)
            intent.putExtras(bundle)
            startActivity(intent)
        })
        mRcGenres.adapter = mAdapter
    }

    private fun createListGenres(){

        // The order of this list is the row order on screen. The list is rebuilt each time the
        // view is created.
        mGenresList = arrayListOf(
                GenresMovie("Animation & Cartoons"),
                GenresMovie("Feature Films"),
                GenresMovie("Television"),
                GenresMovie("Drama"),
                GenresMovie("Comedy"),
                GenresMovie("Action"),
                GenresMovie("Western"),
                GenresMovie("Crime"),
                GenresMovie("Romance"),
                GenresMovie("Adventure"),
                GenresMovie("Mystery"),
                GenresMovie("Thriller"),
                GenresMovie("Horror"),
                GenresMovie("Science Fiction"),
                GenresMovie("Music"),
                GenresMovie("War"),
                GenresMovie("Documentary"),
                GenresMovie("Fantasy"),
                GenresMovie("History"),
                GenresMovie("Family"))
    }
    override fun showErrorConnect() {
    }
}
