/*
 * Shows a paged list of movies for one category, taken from the fragment's arguments, using
 * ListMoviePresenterImpl. The fragment and the adapter share one list, mListMovie. Page 0 replaces
 * its contents and later pages are appended. mPageLoadMore moves forward on each load-more. It
 * moves back when a page fails or comes back empty, so the next scroll asks for the same page
 * again. Tapping a row opens DetailMovieActivity with that movie's detail link.
 */
package com.pelmeria.freeoldmovie.ui.list.publicDomain

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.model.ListMovie
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil

import java.util.ArrayList

class ListMovieFragment : BaseFragment<ListMoviePresenterImpl>(), ListMovieContract.ListMovieView,
    BaseLoadMoreAdapter.OnLoadMoreListener {

    private  var mCategoryName: String? = null
    /**
     * The adapter receives this same instance, so clear and addAll here change the adapter's data
     * directly. The field must keep pointing at that one list.
     */
    private  var mListMovie = arrayListOf<ListMovie>()
    /**
     * This is the next page to request. Page 0 is the first page, and the presenter adds "?page="
     * only for pages above 0.
     */
    private var mPageLoadMore: Int = 0
    private  var mAdapter: ListMovieAdapter?=null
    companion object {
        /**
         * onCreate reads the category back from "name_category_extra" with !!. The fragment
         * therefore needs arguments like the ones set here.
         */
        fun newInstance(name: String): ListMovieFragment {
            val fragment = ListMovieFragment()
            val bundle = Bundle()
            bundle.putString("name_category_extra", name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initPresenter() {
        // Attaching this fragment lets the presenter's results reach showListMovie and
        // errorServer.
        mPresenter = ListMoviePresenterImpl(context)
        mPresenter?.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCategoryName = arguments!!.getString("name_category_extra")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_list_movie, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        // mListMovie outlives the view, so a recreated view shows the loaded items instead of
        // requesting page 0 again.
        if (!mListMovie.isEmpty()) {
            return
        }
        if (ConnectUtil.isConnected(context)) {
            mPresenter?.requestListMovie(mCategoryName, mPageLoadMore)
            // The progress bar stays visible until showListMovie or errorServer hides it.
            requireView().findViewById<LinearLayout>(R.id.mLnPrgBarList)?.visibility = View.VISIBLE
        } else {
            showErrorConnect()
        }
    }

    private fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.mRcList).layoutManager =
            LinearLayoutManager(context)
        // `it` is the adapter position. It indexes mListMovie correctly because the adapter holds
        // the same list.
        mAdapter = ListMovieAdapter(context!!, mListMovie, requireView().findViewById(R.id.mRcList)!!) {
            val intent = Intent(context, DetailMovieActivity::class.java)
            val bundle = Bundle()
            bundle.putString("link_detail_extra", mListMovie[it].linkDetail)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        mAdapter!!.setOnLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.mRcList).adapter = mAdapter

        requireView().findViewById<Button>(R.id.mTryAgainList).setOnClickListener {
            // Resetting to 0 makes the response go through the page-0 branch of showListMovie,
            // which replaces the list.
            mPageLoadMore = 0
            if (ConnectUtil.isConnected(context)) {
                mPresenter?.requestListMovie(mCategoryName, mPageLoadMore)
                requireView().findViewById<RelativeLayout>(R.id.mRlErrorMsgList)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLnPrgBarList)?.visibility = View.VISIBLE
            } else {
                showErrorConnect()
            }
        }
    }

    override fun onLoadMore() {
        // The counter is incremented before the request. For example, after page 0 has loaded, the
        // first load-more requests page 1.
        mPageLoadMore++
        if (!ConnectUtil.isConnected(context)) {
            // When offline, the fragment waits 2 seconds, then hides the load-more footer and
            // rolls the counter back. The next scroll then asks for the same page again.
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
                // After the user has left the screen the fragment has no context for the alert.
                if (context != null) showAlertDialog(resources.getString(R.string.error_connect))
            }, (2 * 1000).toLong())
        } else {
            mPresenter?.requestListMovie(mCategoryName, mPageLoadMore)
        }
    }

    override fun showListMovie(listMovie: ArrayList<ListMovie>, page: Int) {
        // Page 0 clears the shared list and refills it, then notifies the adapter and swaps the
        // progress bar for the list.
        if (page == 0) {
            mListMovie.clear()
            mListMovie.addAll(listMovie)

            mAdapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.mRcList)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mLnPrgBarList)?.visibility = View.GONE

        } else {
            // A non-empty later page is appended through notifyLoadMore after 200 ms. An empty
            // page dismisses the footer and steps the counter back. For example, an empty page 3
            // returns the counter to 2, so the next scroll asks for page 3 again.
            if (!listMovie.isEmpty()) {
                Handler().postDelayed({
                    mAdapter?.notifyLoadMore(listMovie)
                }, (200))

            } else {
                Handler().postDelayed({
                    mAdapter?.dismissLoadMore()
                    mPageLoadMore--
                }, (200))
            }
        }
    }

    override fun errorServer(page: Int) {
        // This branches on the fragment's own counter, not the page argument. At 0 it shows the
        // full-screen error and hides both the list and the progress bar. Otherwise it dismisses
        // the footer and steps the counter back.
        if (mPageLoadMore == 0) {
            requireView().findViewById<RelativeLayout>(R.id.mRlErrorMsgList)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mErrorMsgList)?.text = resources.getString(R.string.error_connect_server)
            requireView().findViewById<RecyclerView>(R.id.mRcList)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLnPrgBarList)?.visibility = View.GONE
        } else {
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
            }, (200))

        }

    }

    /**
     * Shows the error panel with the connection message and hides the list. This is used both at
     * first load and by the Try again button.
     */
    override fun showErrorConnect() {
        requireView().findViewById<RelativeLayout>(R.id.mRlErrorMsgList)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mErrorMsgList)?.text = resources.getString(R.string.error_connect)
        requireView().findViewById<RecyclerView>(R.id.mRcList)?.visibility = View.GONE
    }

}
