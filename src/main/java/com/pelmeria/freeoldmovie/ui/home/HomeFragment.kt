/*
 * Shows a two-column grid of home movies that grows page by page as the adapter asks for more.
 * mListMovie is the one list shared with HomeAdapter, and mPageLoadMore holds the last page
 * requested. The counter goes up before each load-more request and back down when that request is
 * offline, fails or returns nothing, so the next attempt asks for the same page again. Page 0
 * replaces the list and swaps the progress bar for the grid, while later pages are appended
 * through the adapter. An error on the first page shows a full-screen message with a try-again
 * button that starts again from page 0.
 */
package com.pelmeria.freeoldmovie.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.model.HomeMovie
import com.pelmeria.freeoldmovie.ui.detail.DetailMovieActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment<HomePresenterImpl>(),
    HomeContract.HomeView,
        BaseLoadMoreAdapter.OnLoadMoreListener {
    private var mPageLoadMore: Int = 0
    private var mAdapter: HomeAdapter? = null
    private var mListMovie: ArrayList<HomeMovie> = ArrayList()

    override fun initPresenter() {
        mPresenter = HomePresenterImpl(context)
        mPresenter?.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        // A list kept from an earlier view means the data is already loaded, so only the UI is
        // rebuilt over it and no request is sent.
        if (mListMovie.isNotEmpty()) return

        if (ConnectUtil.isConnected(context)) {
            mPresenter?.requestHomeData(mPageLoadMore)
            mLnPrgBarHome?.visibility = View.VISIBLE
        } else {
              showErrorConnect()
        }
    }

    private fun initUI() {
        mRcHome.layoutManager = GridLayoutManager(context, 2)
        // The click reads mListMovie, the same list the adapter shows, so positions line up.
        mAdapter = HomeAdapter(context!!, mListMovie, mRcHome) { position: Int ->
            val intent = Intent(context, DetailMovieActivity::class.java)
            val bundle = Bundle()
            bundle.putString("link_detail_extra", mListMovie[position].linkDetail)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        mAdapter!!.setOnLoadMoreListener(this)
        mRcHome.adapter = mAdapter

        mTryAgainHome.setOnClickListener {
            mPageLoadMore = 0
            if (ConnectUtil.isConnected(context)) {
                mPresenter?.requestHomeData(mPageLoadMore)
                mLnPrgBarHome?.visibility = View.VISIBLE
                mRlErrorMsgHome?.visibility = View.GONE
            } else {
                showErrorConnect()
            }
        }
    }

    override fun onLoadMore() {
        mPageLoadMore++
        if (!ConnectUtil.isConnected(context)) {
            // When offline, the load-more spinner stays for 2000 ms before it is dismissed and the
            // page increment is undone.
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore -= 1
                // After the user has left the screen the fragment has no context for the alert.
                if (context != null) showAlertDialog(resources.getString(R.string.error_connect))
            }, 2000)
            return
        }
        mPresenter?.requestHomeData(mPageLoadMore)
    }

    override fun showHome(popularList: ArrayList<HomeMovie>, page: Int) {
        if (page == 0) {
            mListMovie.clear()
            mListMovie.addAll(popularList)
            mAdapter?.notifyDataSetChanged()
            mLnPrgBarHome?.visibility = View.GONE
            mRcHome?.visibility = View.VISIBLE
        } else {
            // An empty later page dismisses the loader and undoes the increment. For example, if
            // page 3 returns nothing, the counter goes back to 2.
            if (popularList.isNotEmpty()) {
                Handler().postDelayed({
                    mAdapter?.notifyLoadMore(popularList)
                }, 200)

            } else {
                Handler().postDelayed({
                    mAdapter?.dismissLoadMore()
                    mPageLoadMore -= 1
                }, 200)
            }
        }
    }

    override fun errorServer(page: Int) {
        // The branch is chosen from the fragment's own counter, not from the page argument; at 0
        // the whole screen switches to the error message.
        if (mPageLoadMore == 0) {
            mRlErrorMsgHome?.visibility = View.VISIBLE
            mErrorMsgHome?.text = resources.getString(R.string.error_connect_server)
            mRcHome?.visibility = View.GONE
            mLnPrgBarHome?.visibility = View.GONE
            return
        }
        Handler().postDelayed({
            mAdapter?.dismissLoadMore()
            mPageLoadMore -= 1
        }, 200)
    }

    // Unlike the first-page branch of errorServer, this leaves the progress bar as it is.
    override fun showErrorConnect() {
        mRlErrorMsgHome?.visibility = View.VISIBLE
        mErrorMsgHome?.text = resources.getString(R.string.error_connect)
        mRcHome?.visibility = View.GONE
    }
}
