/*
 * Shows a two-column grid of movies for one genre from a second movie site and opens a detail
 * screen when one is tapped. The category name arrives through newInstance's arguments and is read
 * in onCreate. setUserVisibleHint calls requestListFlix when the page becomes visible while the
 * list is still empty. requestListFlix fetches the page from getLinkFlix off the main thread.
 * showListMovie then refills mListMovie, which the adapter shares, or the grid is swapped for an
 * error panel whose retry button repeats the request.
 */
package com.pelmeria.freeoldmovie.ui.list.flix

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.ListMovieGenres
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieSFActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * No presenter is used: initPresenter is empty and the fragment makes its own requests.
 */
class ListMovieFlixFragment : BaseFragment<BasePresenter<*>>() {
    private var mAdapter: ListMovieFlixAdapter? = null
    /**
     * An empty list also means nothing has loaded yet, which setUserVisibleHint checks before
     * requesting.
     */
    private var mListMovie = arrayListOf<ListMovieGenres>()
    private var mCategoryName: String = ""

    companion object {
        private const val NAME_CATEGORY_EXTRA = "name_category_extra"
        fun newInstance(name: String): ListMovieFlixFragment {
            val fragment = ListMovieFlixFragment()
            val bundle = Bundle()
            bundle.putString(NAME_CATEGORY_EXTRA, name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requests only when visible and still empty, so returning to a page that has loaded does
        // not fetch it again.
        if (isVisibleToUser)
            if (mListMovie.isEmpty()) {
                Log.e("quan", "show fragment")
                requestListFlix(mCategoryName)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! calls throw if the fragment was not created through newInstance, because the
        // category argument is then missing.
        mCategoryName = arguments!!.getString(NAME_CATEGORY_EXTRA)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_movie_flix, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun initPresenter() {}
    private fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.mRcListFlix).layoutManager = GridLayoutManager(context, 2)
        // The adapter holds this same mListMovie instance. That is why showListMovie refills
        // it in place instead of replacing it.
        mAdapter = ListMovieFlixAdapter(context ?: throw NullPointerException(), mListMovie) { position ->
            val movie = mListMovie[position]
            val intent = Intent(context, DetailMovieSFActivity::class.java)
            val bundle = Bundle()
            bundle.putString("link_detail_extra", movie.link)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        requireView().findViewById<RecyclerView>(R.id.mRcListFlix).adapter = mAdapter

        requireView().findViewById<Button>(R.id.mTryAgainListFlix).setOnClickListener {
            // The error panel is hidden first, and the grid stays hidden until showListMovie makes
            // it visible again.
            requireView().findViewById<RelativeLayout>(R.id.mRlErrorMsgListFlix)?.visibility = View.GONE
            requestListFlix(mCategoryName)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestListFlix(categoryName: String) {
        Log.e("quanca", categoryName)
        if (ConnectUtil.isConnected(context)) {
            // There is no paging here, so every request shows the loading indicator.
            showLoading()
            // The subscription goes into mDisposables from the base class rather than a field, so
            // a retry does not cancel an earlier request.
            mDisposables.add(ApiMovie.getService().getListMoviesSpeedFlix(getLinkFlix(categoryName))
                .observeOn(AndroidSchedulers
                    .mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response ->
                        showListMovie(response.datas)
                    },
                    {
                        errorServer()
                    }
                ))
        } else showErrorConnect()
    }

    private fun showListMovie(listResponse: ArrayList<ListMovieGenres>?) {
        // A null or empty result is shown as a server error.
        if (listResponse.isNullOrEmpty()) {
            errorServer()
        } else {
            baseActivity?.runOnUiThread {
                dismissLoading()
                requireView().findViewById<RecyclerView>(R.id.mRcListFlix).visibility = View.VISIBLE
                // Clearing before adding keeps a repeated request from appending a second copy of
                // the results.
                mListMovie.clear()
                mListMovie.addAll(listResponse)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Dismisses loading because it is reached after showLoading; showErrorConnect skips that,
     * since the offline branch never shows loading.
     */
    fun errorServer() {
        dismissLoading()
        requireView().findViewById<RelativeLayout>(R.id.mRlErrorMsgListFlix)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mErrorMsgListFlix)?.text = resources.getString(R.string.error_connect_server)
        requireView().findViewById<RecyclerView>(R.id.mRcListFlix)?.visibility = View.GONE
    }

    override fun showErrorConnect() {
        requireView().findViewById<RelativeLayout>(R.id.mRlErrorMsgListFlix)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mErrorMsgListFlix)?.text = resources.getString(R.string.error_connect)
        requireView().findViewById<RecyclerView>(R.id.mRcListFlix)?.visibility = View.GONE
    }

    /**
     * Uses the same category names as the archive listing. Names with no entry here, such as
     * "Feature Films", "TV Ads" or "Political Ads", and the empty string, get the genre in the
     * else branch.
     */
    private fun getLinkFlix(categoryName: String): String {
        return when (categoryName) {
            "Family" -> "https://speedflix.com/genres/8/family"
            "Horror" -> "https://speedflix.com/genres/11/horror"
            "Documentary" -> "https://speedflix.com/genres/6/documentary"
            "Comedy" -> "https://speedflix.com/genres/4/comedy"
            "History" -> "https://speedflix.com/genres/10/history"
            "Western" -> "https://speedflix.com/genres/19/western"
            "Romance" -> "https://speedflix.com/genres/14/romance"
            "Mystery" -> "https://speedflix.com/genres/13/mystery"
            "War" -> "https://speedflix.com/genres/18/war"
            "Crime" -> "https://speedflix.com/genres/5/crime"
            "Drama" -> "https://speedflix.com/genres/7/drama"
            "Music" -> "https://speedflix.com/genres/12/music"
            "Animation & Cartoons" -> "https://speedflix.com/genres/3/animation"
            "Fantasy" -> "https://speedflix.com/genres/9/fantasy"
            "Television" -> "https://speedflix.com/genres/16/tv-movie"
            "Adventure" -> "https://speedflix.com/genres/2/adventure"
            "Thriller" -> "https://speedflix.com/genres/17/thriller"
            "Action" -> "https://speedflix.com/genres/1/action"
            "Science Fiction" -> "https://speedflix.com/genres/15/science-fiction"
            else -> "https://speedflix.com/genres/7/drama"
        }
    }

}
